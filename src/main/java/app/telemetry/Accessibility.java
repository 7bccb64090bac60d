package app.telemetry;

import android.view.View;

/** Accessibility hooks set on watched windows. */
public class Accessibility {

    /** The decor view's delegate: it keeps the platform's own accessibility handling. */
    public static class AccessibilityDelegate extends View.AccessibilityDelegate {
    }
}
