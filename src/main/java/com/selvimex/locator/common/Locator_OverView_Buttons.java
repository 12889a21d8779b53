/*
 * Holds a mutable list of overview option entries that starts empty. The getter hands out the list
 * itself, the setter replaces it (null included), and toString embeds the list's own text.
 */
package com.selvimex.locator.common;

import java.util.ArrayList;
import java.util.List;

public class Locator_OverView_Buttons {
    private List<Locator_Overview_Options> locator_overview_options = new ArrayList<>();

    public List<Locator_Overview_Options> getLocatorOverviewOptions() {
        return locator_overview_options;
    }

    public void setLocatorOverviewOptions(List<Locator_Overview_Options> locator_overview_options) {
        this.locator_overview_options = locator_overview_options;
    }

    @Override
    public String toString() {
        return "Locator_OverView_Buttons{" +
                "locator_overview_options=" + locator_overview_options +
                '}';
    }
}
