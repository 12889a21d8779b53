// Stand-in for MPAndroidChart (ComponentBase): enabled flag, text size/colour and offsets of a chart part.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor = 0xFF000000;
    protected float yOffset = 5f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setTextSize(float size) { textSize = size; }

    public void setTextColor(int color) { textColor = color; }

    public void setYOffset(float offset) { yOffset = offset; }
}
