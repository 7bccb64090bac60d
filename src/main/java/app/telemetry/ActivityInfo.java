package app.telemetry;

import android.app.Activity;

/** The screen (activity) on which a UI event happened. */
public class ActivityInfo {

    public final String name;

    public ActivityInfo(Activity activity) {
        this.name = activity.getClass().getName();
    }
}
