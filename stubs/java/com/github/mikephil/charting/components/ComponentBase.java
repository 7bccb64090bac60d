// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting), which no registry here serves:
// only the members the app calls, written from its callers.
package com.github.mikephil.charting.components;

/** A part of the chart that can be switched off and shifted by offsets in dp. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;

    public boolean isEnabled() { return mEnabled; }

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public float getYOffset() { return mYOffset; }

    public void setYOffset(float offset) { mYOffset = offset; }
}
