/*
 * Keeps one shared instance, created in a static initializer, that stores a search view and an
 * action-bar title view so other code can reach them. Setters replace the stored references and
 * getters return them. Both are null until set.
 */
package com.selvimex.common;

import android.view.View;
import android.widget.TextView;

public class HandleActionBar
{
    private static HandleActionBar ourInstance;

    static
    {
        ourInstance = new HandleActionBar();
    }

    private HandleActionBar()
    {
    }

    public static HandleActionBar getInstance()
    {
        return ourInstance;
    }

    /**
     * Both fields are public, so they can also be read or replaced without the getters and
     * setters.
     */
    public View searchView;

    public TextView actionBarTitleTextView;

    /**
     * @return the searchView
     */
    public View getSearchView()
    {
        return searchView;
    }

    /**
     * @param searchView
     *            the searchView to set
     */
    public void setSearchView(final View searchView)
    {
        this.searchView = searchView;
    }

    /**
     * @return the actionBarTitleTextView
     */
    public TextView getActionBarTitleTextView()
    {
        return actionBarTitleTextView;
    }

    /**
     * @param actionBarTitleTextView
     *            the actionBarTitleTextView to set
     */
    public void setActionBarTitleTextView(final TextView actionBarTitleTextView)
    {
        this.actionBarTitleTextView = actionBarTitleTextView;
    }

}
