/*
 * Declares a callback that hands a finished result back as one string.
 */
package app.telemetry;

public interface ResultListener {
    void onResult(String result);
}
