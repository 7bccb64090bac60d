package app.telemetry;

import android.view.accessibility.AccessibilityEvent;

import org.json.JSONException;
import org.json.JSONObject;

/** A UI event made from an accessibility event: its source class, package and text. */
public class AccessibilityEventRecord extends UiEvent {

    public AccessibilityEventRecord(EventType type, ActivityInfo session, AccessibilityEvent event) {
        super(type, session, describe(event));
    }

    private static JSONObject describe(AccessibilityEvent event) {
        JSONObject data = new JSONObject();
        try {
            data.put("class", String.valueOf(event.getClassName()))
                    .put("package", String.valueOf(event.getPackageName()))
                    .put("text", String.valueOf(event.getText()));
        } catch (JSONException e) {
            // Only non-finite numbers make put fail, and none are put here.
        }
        return data;
    }
}
