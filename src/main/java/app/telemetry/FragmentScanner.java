package app.telemetry;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** What lies under the point where a touch went down: the screen and the innermost visible view there. */
public class FragmentScanner {

    public final ActivityInfo activity;
    /** The class of the touched view, or null when none is there. */
    public final String content;

    public FragmentScanner(Activity activity, MotionEvent down) {
        this.activity = new ActivityInfo(activity);
        View hit = findViewAt(activity.getWindow().getDecorView(), (int) down.getRawX(), (int) down.getRawY());
        this.content = hit == null ? null : hit.getClass().getName();
    }

    private static View findViewAt(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (x < location[0] || y < location[1] || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The last child is drawn on top, so it is looked at first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = findViewAt(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view;
    }
}
