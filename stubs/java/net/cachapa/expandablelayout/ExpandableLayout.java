// Stand-in for net.cachapa:expandablelayout (not served by any registry here): a layout that shows
// or hides its content. Only the members the app calls are present.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private boolean expanded;

    private OnExpansionUpdateListener listener;

    /** The states an update reports. */
    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    /** Told when the layout has expanded or collapsed. */
    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    /** Collapses an expanded layout and expands a collapsed one. */
    public void toggle() {
        if (expanded) collapse(true); else expand(true);
    }

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows the content; with [animate] it fades in. */
    public void expand(boolean animate) {
        expanded = true;
        setVisibility(View.VISIBLE);
        if (listener != null) listener.onExpansionUpdate(1f, State.EXPANDED);
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).start();
        }
    }

    /** Shows the content, fading it in. */
    public void expand() {
        expand(true);
    }

    /** Hides the content. */
    public void collapse(boolean animate) {
        expanded = false;
        setVisibility(View.GONE);
        if (listener != null) listener.onExpansionUpdate(0f, State.COLLAPSED);
    }
}
