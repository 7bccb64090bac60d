/*
 * Declares three callbacks: run, a start notice, and percent-complete progress updates.
 */
package app.telemetry;

public interface Listener {

    void run();

    void onStart();

    void onUpdate(int percentComplete);
}
