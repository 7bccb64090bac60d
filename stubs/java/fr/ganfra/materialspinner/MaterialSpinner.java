// Stand-in for fr.ganfra:material-spinner (the served build needs the old support library and
// can't load with AndroidX): a spinner whose row 0 is the `ms_hint` text when one is set, and which
// shows an error text under itself. Only the members the app calls are present.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import app.R;

public class MaterialSpinner extends AppCompatSpinner {

    private final CharSequence hint;
    private final Paint errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int basePaddingBottom;
    private HintAdapter hintAdapter;
    private CharSequence error;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only ms_hint is read here. The library's other attributes, such as ms_error,
        // ms_errorColor and ms_floatingLabelText, are ignored, so the error colour below is fixed
        // and no floating label is ever shown.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialSpinner);
        hint = a.getText(R.styleable.MaterialSpinner_ms_hint);
        a.recycle();
        errorPaint.setColor(Color.parseColor("#E53935"));
        errorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()));
        basePaddingBottom = getPaddingBottom();
        setWillNotDraw(false);
    }

    public CharSequence getError() {
        return error;
    }

    public void setError(CharSequence error) {
        this.error = error;
        int extra = TextUtils.isEmpty(error) ? 0 : (int) (errorPaint.getFontSpacing() * 1.5f);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), basePaddingBottom + extra);
        invalidate();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (hintAdapter != null) hintAdapter.release();
        hintAdapter = adapter != null && hint != null ? new HintAdapter(adapter, hint) : null;
        super.setAdapter(hintAdapter != null ? hintAdapter : adapter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(error)) {
            // The error is drawn as one plain line of text in the bottom padding. The library also
            // draws an underline and a floating label and can wrap a long error over several
            // lines.
            canvas.drawText(error.toString(), getPaddingLeft(), getHeight() - basePaddingBottom - errorPaint.descent(), errorPaint);
        }
    }

    /** Puts the hint in row 0 and the wrapped adapter's rows after it. */
    private static class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter inner;
        private final CharSequence hint;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HintAdapter(SpinnerAdapter inner, CharSequence hint) {
            this.inner = inner;
            this.hint = hint;
            inner.registerDataSetObserver(observer);
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : inner.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1L : inner.getItemId(position - 1);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // The hint row is never recycled: a Spinner takes adapters of one view type only.
            return position == 0 ? IGNORE_ITEM_VIEW_TYPE : inner.getItemViewType(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(android.R.layout.simple_spinner_item, parent)
                    : inner.getView(position - 1, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(android.R.layout.simple_spinner_dropdown_item, parent)
                    : inner.getDropDownView(position - 1, convertView, parent);
        }

        private View hintView(int layout, ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            view.setText(hint);
            view.setTextColor(Color.parseColor("#61000000"));
            return view;
        }
    }
}
