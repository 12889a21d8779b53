/*
 * Callback for a tap inside a hot spot's last drawn area.
 */
package com.selvimex.androidutils.hotspot;

public interface HotSpotClickListener {
    void onHotSpotClicked(HotSpot hotSpot);
}
