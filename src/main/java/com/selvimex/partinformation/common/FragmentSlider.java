/*
 * Holds the navigation state of one screen: its code, the codes of the next and previous screens,
 * and its plain and localized names.
 */
package com.selvimex.partinformation.common;

/**
 * FragmentSlider bean class
 */
public class FragmentSlider {

    public String getCurrentScreenCode() {
        return currentScreenCode;
    }

    public void setCurrentScreenCode(String currentScreenCode) {
        this.currentScreenCode = currentScreenCode;
    }

    /**
     * Fields are package-private and start as null; the setters store values without checks.
     */
    String currentScreenCode;
    String nextScreenCode;

    public String getNextScreenCode() {
        return nextScreenCode;
    }

    public void setNextScreenCode(String nextScreenCode) {
        this.nextScreenCode = nextScreenCode;
    }

    public String getPrvScreenCode() {
        return prvScreenCode;
    }

    public void setPrvScreenCode(String prvScreenCode) {
        this.prvScreenCode = prvScreenCode;
    }

    String prvScreenCode;

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    String screenName;

    /**
     * The localized name is stored beside screenName rather than derived from it.
     */
    public String getScreenLocaleName() {
        return screenLocaleName;
    }

    public void setScreenLocaleName(String screenLocaleName) {
        this.screenLocaleName = screenLocaleName;
    }

    String screenLocaleName;
}
