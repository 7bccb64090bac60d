/*
 * Wraps an activity window's callback so that touch gestures and window-state accessibility events
 * are reported to an event sink, then passes each call on to the wrapped callback, which may be
 * null. The constructor installs one shared accessibility delegate on the activity's decor view.
 * An ACTION_DOWN touch starts a new GestureTracker built from a FragmentScanner of the activity
 * and that event. Later touch events feed the tracker until it reports completion, and then it is
 * dropped. When the wrapped callback is null, each override returns false or null, or does
 * nothing.
 */
package app.telemetry;

import android.app.Activity;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * A window callback proxy that reports accessibility window state changes and touch gestures to
 * an event sink, and forwards every call to the wrapped callback.
 */
public class AccessibilityWindowCallback implements Window.Callback {

    /**
     * May be null. Every method checks it before calling through.
     */
    public final Window.Callback delegate;
    public final Analytics.EventSink eventSink;
    /**
     * Holds the tracker for the gesture in progress, or null between gestures. It is replaced on
     * each ACTION_DOWN and cleared once complete or when there is no sink.
     */
    public GestureTracker gestureHandler;
    public final Activity activity;
    /**
     * Static, so all instances install the same delegate object on their activities' decor views.
     */
    public static Accessibility.AccessibilityDelegate accessibilityDelegate =
            new Accessibility.AccessibilityDelegate();

    public AccessibilityWindowCallback(
            final Analytics.EventSink eventSink,
            final Activity activity,
            final Window.Callback delegate) {

        this.eventSink = eventSink;
        this.activity = activity;
        this.delegate = delegate;

        // The activity must be non-null and already have a window here, or this line throws a
        // NullPointerException.
        activity.getWindow().getDecorView().setAccessibilityDelegate(accessibilityDelegate);
    }

    public Window.Callback getDelegate() {
        return delegate;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate != null && delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return delegate != null && delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate != null && delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes are reported, and the report is emitted before the wrapped
        // callback sees the event. All other types are only passed on.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (eventSink != null) {
                ActivityInfo info = new ActivityInfo(activity);
                AccessibilityEventRecord record = new AccessibilityEventRecord(UiEvent.EventType.accessibility_window_state_changed, info, event);
                eventSink.emit(record);
            }
        }
        return delegate != null && delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (eventSink != null) {
            // A new down event replaces any unfinished tracker, so each gesture is tracked from
            // its own first touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                FragmentScanner contentOnTouch = new FragmentScanner(activity, event);
                this.gestureHandler = new GestureTracker(eventSink, contentOnTouch);
            }
            // Events that arrive before any down event, or after the tracker completed, are not
            // tracked until the next ACTION_DOWN.
            if (gestureHandler != null) {
                gestureHandler.handleEvent(event);
                if (gestureHandler.isComplete()) {
                    // The gesture has completed in some way and we won't need the tracker anymore.
                    this.gestureHandler = null;
                }
            }
        } else {
            // With no sink there is nowhere to report, so any tracker left from earlier is
            // discarded.
            this.gestureHandler = null;
        }
        return delegate != null && delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate != null && delegate.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (delegate != null) {
            delegate.onActionModeFinished(mode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (delegate != null) {
            delegate.onActionModeStarted(mode);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (delegate != null) {
            delegate.onAttachedToWindow();
        }
    }

    @Override
    public void onContentChanged() {
        if (delegate != null) {
            delegate.onContentChanged();
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate != null && delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return delegate != null ? delegate.onCreatePanelView(featureId) : null;
    }

    @Override
    public void onDetachedFromWindow() {
        if (delegate != null) {
            delegate.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate != null && delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return delegate != null && delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (delegate != null) {
            delegate.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        return delegate != null && delegate.onPreparePanel(featureId, v, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return delegate != null && delegate.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // On SDK 22 or lower this returns false without calling the wrapped callback, even when
        // one is set.
        return delegate != null && Build.VERSION.SDK_INT > 22 && delegate.onSearchRequested(searchEvent);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        if (delegate != null) {
            delegate.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // With no delegate this returns null, which leaves the system to start its default
        // action mode.
        return delegate != null ? delegate.onWindowStartingActionMode(callback) : null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // As with the search overload, on SDK 22 or lower this returns null without consulting the
        // wrapped callback.
        return delegate != null && Build.VERSION.SDK_INT > 22 ? delegate.onWindowStartingActionMode(callback, type) : null;
    }
}
