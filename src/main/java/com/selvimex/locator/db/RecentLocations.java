/*
 * Plain holder for one recent-location row: LocatorDBManager.getRecentLocations fills it, and its
 * insert and delete methods read from it.
 */
package com.selvimex.locator.db;

public class RecentLocations
{
    String categoryValue = null;
    /**
     * Coordinates default to the text "0". LocatorDBManager compares them as text, so this default
     * does not match a stored "0.0".
     */
    String srcLattitude = 0+"";
    String srcLongitude = 0+"";
    String destLocation = null;
    String savedTime = null;
    String typeOfLocator = null;

    public String getSavedTime()
    {
        return savedTime;
    }

    public void setSavedTime(String savedTime)
    {
        this.savedTime = savedTime;
    }

    public String getSrcLattitude()
    {
        return srcLattitude;
    }

    public void setSrcLattitude(String srcLattitude)
    {
        this.srcLattitude= srcLattitude;
    }

    public String getSrcLongitude()
    {
        return srcLongitude;
    }

    public void setSrcLongitude(String srcLongitude)
    {
        this.srcLongitude= srcLongitude;
    }



    public String getCategoryValue()
    {
        return categoryValue;
    }

    public void setCategoryValue(String categoryValue)
    {
        this.categoryValue= categoryValue;
    }

    public String getTypeOfLocator()
    {
        return typeOfLocator;
    }

    public void setTypeOfLocator(String typeOfLocator)
    {
        this.typeOfLocator= typeOfLocator;
    }

    public String getDestLocation()
    {
        return destLocation;
    }

    public void setDestLocation(String destLocation)
    {
        this.destLocation= destLocation;
    }

    /**
     * Leaves out savedTime and typeOfLocator.
     */
    @Override
    public String toString() {
        return "RecentLocations{" +
                "categoryValue='" + categoryValue + '\'' +
                ", srcLattitude='" + srcLattitude + '\'' +
                ", srcLongitude='" + srcLongitude + '\'' +
                ", destLocation='" + destLocation + '\'' +
                '}';
    }
}
