package app.telemetry;

import android.util.Log;

/** The SDK's log, written to logcat. */
public class SdkLog {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
