package app.telemetry;

/** Settings of the SDK that the host may change. */
public class SdkConfig {

    /** Appended to the names of values kept for this host (none by default). */
    private static String keySuffix = "";

    public static String getKeySuffix() {
        return keySuffix;
    }
}
