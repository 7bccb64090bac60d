/*
 * Holds one UI event: its type, the ActivityInfo it belongs to and a JSON payload. toJson writes
 * out only the type name and the payload, not the session.
 */
package app.telemetry;

import org.json.JSONObject;

public class UiEvent {

    public EventType type;
    public ActivityInfo session;
    public JSONObject data;


    public ActivityInfo getSession() {
        return session;
    }

    public enum EventType {

        navigation,
        swipe,
        accessibility_click,
        accessibility_long_click,
        accessibility_text_change,
        accessibility_window_state_changed;

        EventType() {
        }
    }


    /**
     * Starts with an empty JSON object, so data is never null after this constructor.
     */
    public UiEvent(EventType type, ActivityInfo session) {
        this.type = type;
        this.session = session;
        this.data = new JSONObject();
    }

    public UiEvent(EventType type, ActivityInfo session, JSONObject data) {
        this.type = type;
        this.session = session;
        this.data = data;
    }

    public JSONObject toJson() throws Exception {
        // The enum constant name, such as swipe, becomes the type string.
        return new JSONObject()
                .put("type", type.name())
                .put("data", data);
    }

    public EventType getType() {
        return type;
    }
}
