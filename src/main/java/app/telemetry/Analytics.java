package app.telemetry;

/** Where the SDK's UI telemetry goes. */
public class Analytics {

    /** Receives each recorded UI event. */
    public interface EventSink {
        void emit(UiEvent event);
    }
}
