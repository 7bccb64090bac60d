// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): called members only.
package com.github.mikephil.charting.components;

/** The text drawn in the chart's lower right corner; empty draws nothing. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }
}
