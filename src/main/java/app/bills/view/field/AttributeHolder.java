package app.bills.view.field;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.events2.ChangeListener;
import ru.valledex.lkkcomu.model.pojo.in.base.Attribute;
import ru.valledex.lkkcomu.model.pojo.in.base.Element;

/**
 * A row of a form: it shows an attribute, an element or a pair of elements and reports the user's
 * changes to the listener with the row's adapter position.
 */
public abstract class AttributeHolder extends RecyclerView.ViewHolder {

    /** false for rows that take no selection of their own (switches, radio groups). */
    private boolean selectable = true;

    public AttributeHolder(View itemView) {
        super(itemView);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Binds an attribute row. */
    public void bind(Attribute attribute, ChangeListener listener) {
        bindAttribute(attribute, listener);
    }

    public void bindAttribute(Attribute attribute, ChangeListener listener) {
    }

    public abstract void bindElement(Element element, ChangeListener listener);

    public abstract void bindPair(Pair<Element, Element> pair, ChangeListener listener);
}
