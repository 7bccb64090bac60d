/*
 * Draws a divider drawable between the rows of a RecyclerView that uses a LinearLayoutManager, in
 * either orientation. getItemOffsets reserves room for the divider before each item, and
 * onDrawOver paints the divider just before each visible child, optionally also before the first
 * and after the last. A null drawable turns off both the offsets and the drawing.
 */
package app.ui.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Adapter position 0 gets no reserved room, so a divider drawn before it covers whatever lies
     * there.
     */
    public boolean drawFirst = false;
    /**
     * No room is reserved after the last item, so this divider is drawn over whatever follows it.
     */
    public boolean drawLast = false;

    public final Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    public DividerItemDecoration(Drawable divider, boolean drawFirst, boolean drawLast) {
        this(divider);
        this.drawFirst = drawFirst;
        this.drawLast = drawLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (divider == null) return;
        // No offset is reserved when parent.getChildAdapterPosition(view) is below 1.
        if (parent.getChildAdapterPosition(view) < 1) return;

        // A vertical list gets the divider's height as a top inset and a horizontal one gets its
        // width as a left inset; for example, a divider 2 pixels high pushes each row after the
        // first down by 2.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL)
            outRect.top = divider.getIntrinsicHeight();
        else
            outRect.left = divider.getIntrinsicWidth();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        // Only the cross-axis bounds are fixed here; the bounds along the list are set for each
        // child in the loop.
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        int size;

        final int orientation = getOrientation(parent);
        final int childCount = parent.getChildCount();

        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // i counts visible children, not adapter positions.
        final int start = drawFirst ? 0 : 1;

        for (int i = start; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // Placed just above the child's top margin. For example, a top of 100, a margin of
                // 8 and a height of 2 give bounds 90 to 92.
                top = child.getTop() - params.topMargin - size;
                bottom = top + size;
            } else { //horizontal
                // Starts at the outer edge of the child's left margin and extends size pixels to
                // the right from there.
                left = child.getLeft() - params.leftMargin;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        // The childCount check stops an empty list from reading a child at index -1.
        if (drawLast && childCount > 0) {
            final View child = parent.getChildAt(childCount - 1);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else { //horizontal
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * LinearLayoutManager and its subclasses, such as GridLayoutManager, are accepted; any other
     * manager, or none, makes this throw IllegalStateException.
     */
    public final int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
