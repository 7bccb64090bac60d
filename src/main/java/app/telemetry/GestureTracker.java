package app.telemetry;

import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows one touch gesture from its down event to its up or cancel event. A gesture whose end lies
 * at least MIN_SWIPE_PX from its start is reported to the sink as a swipe.
 */
public class GestureTracker {

    private static final float MIN_SWIPE_PX = 100f;

    private final Analytics.EventSink eventSink;
    private final FragmentScanner target;
    private float startX;
    private float startY;
    private long startTime;
    private boolean started = false;
    private boolean complete = false;

    public GestureTracker(Analytics.EventSink eventSink, FragmentScanner target) {
        this.eventSink = eventSink;
        this.target = target;
    }

    public void handleEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                startTime = event.getEventTime();
                started = true;
                break;
            case MotionEvent.ACTION_UP:
                if (started) {
                    report(event);
                }
                complete = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                complete = true;
                break;
            default:
                break;
        }
    }

    public boolean isComplete() {
        return complete;
    }

    private void report(MotionEvent up) {
        float dx = up.getRawX() - startX;
        float dy = up.getRawY() - startY;
        if (Math.hypot(dx, dy) < MIN_SWIPE_PX) {
            return;
        }
        try {
            JSONObject data = new JSONObject()
                    .put("dx", dx)
                    .put("dy", dy)
                    .put("duration", up.getEventTime() - startTime)
                    .put("view", target.content);
            eventSink.emit(new UiEvent(UiEvent.EventType.swipe, target.activity, data));
        } catch (JSONException e) {
            // dx and dy are finite, so put does not fail.
        }
    }
}
