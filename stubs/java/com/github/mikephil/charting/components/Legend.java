// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): called members only.
package com.github.mikephil.charting.components;

/** The chart's legend; this stand-in draws none, so only the switch is kept. */
public class Legend extends ComponentBase {
}
