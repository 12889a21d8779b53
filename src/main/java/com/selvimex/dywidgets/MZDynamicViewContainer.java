/*
 * Declares one no-argument method, reloadUI, for implementers to supply.
 */
package com.selvimex.dywidgets;

public interface MZDynamicViewContainer {
    public void reloadUI();
}
