/*
 * Feeds a RecyclerView one flat list built from three sources: attribute rows first, then at most
 * one paired row made of the elements coded 28 and 806, then the remaining elements.
 * getItemViewType and onBindViewHolder work out a row's section from the same size arithmetic, and
 * the returned view type picks the holder that onCreateViewHolder inflates. setAttributes sets
 * providerValid, which updatePairs and setElements then read, so attributes must be set before
 * pairs and elements. None of the setters notify the view, so the caller must.
 */
package app.account.addition.view;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.LayoutIds;
import app.attribute.ui.DateHolder;
import app.attribute.ui.AttributeViewHolder;
import app.attribute.ui.IntegerHolder;
import app.attribute.ui.SwitchHolder;
import app.attribute.ui.SwitchTextHolder;
import app.attribute.ui.TextHolder;
import app.attribute.ui.ToggleCheckBoxHolder;
import app.attribute.ui.UnknownTypeHolder;
import app.bills.view.field.AttributeHolder;
import app.events2.ChangeListener;

import ru.valledex.lkkcomu.model.pojo.in.base.Attribute;
import ru.valledex.lkkcomu.model.pojo.in.base.Element;
import ru.valledex.lkkcomu.model.pojo.in.base.VlDict;

public class AttributeAdapter extends RecyclerView.Adapter<AttributeHolder> {

    /**
     * Read at bind time, so a listener set later reaches only rows bound afterwards.
     */
    public ChangeListener listener;
    public ArrayList<Attribute> attributes = new ArrayList<>();
    public ArrayList<Element> elements = new ArrayList<>();
    public ArrayList<Pair<Element, Element>> pairs = new ArrayList<>(); // список пар-элементов
    /**
     * Together with providerValid, decides whether the 28/806 pair gets its own row and whether
     * element 28 is left out of the plain elements.
     */
    public boolean showPairs = false;
    /**
     * Recomputed only through updateProviderValid, which setAttributes calls.
     */
    public boolean providerValid = false;
    /**
     * Read only in onCreateViewHolder, so changing it affects just holders created afterwards.
     */
    public boolean editable = false;
    public boolean hiddenAllowed = true; // разрешить скрытые поля

    /**
     * Returns null for any position at or past the end, including every position of an empty list.
     */
    public Attribute getAttributeAt(int position) {
        if (position < attributes.size() && attributes.size() > 0)
            return attributes.get(position);
        else
            return null;
    }

    /**
     * Clears the error shown on every attribute; only the attribute rows' errors are redrawn, in
     * the holders they have, as the holders are never recycled.
     */
    public void resetErrors() {
        for (Attribute attribute : attributes) {
            attribute.setErrorEnabled(false);
        }
        // The non-empty payload sends each rebind to the three-argument onBindViewHolder rather
        // than to a full bind.
        notifyItemRangeChanged(0, attributes.size(), "errors");
    }

    // валидация поставщика
    public void updateProviderValid(List<Attribute> attributes) {
        // Starts true, so a list with no KD_PROVIDER attribute, or one whose dictionary has no
        // entry coded "1", counts as valid.
        boolean valid = true;

        for (Attribute attribute : attributes) {
            if (attribute.getNmColumn().equals("KD_PROVIDER")) {
                for (VlDict vlDict : attribute.getVlDict()) {

                    // A missing value is read as "-1", which never equals "1". For example,
                    // entries coded "0" and "1" with value "2" give false, and with value "1" they
                    // give true.
                    String value = attribute.getValue() == null ? "-1" : attribute.getValue();

                    if (vlDict.getNnCode().equals("1") && !value.equals("1")) {
                        valid = false;
                    }
                }
            }
        }

        providerValid = valid;
    }

    @Override
    public void onBindViewHolder(@NonNull AttributeHolder holder, int position) {
        // With 3 attributes and one pair, position 3 is the pair and position 4 binds
        // elements.get(4 - (3 + 1)), which is elements.get(0).
        if (position < attributes.size()) {
            holder.bindAttribute(attributes.get(position), listener);
        } else if (showPairs && position == attributes.size() && !pairs.isEmpty() && providerValid) {
            // Only the first pair is bound; updatePairs never adds more than one.
            holder.bindPair(pairs.get(0), listener);
        } else if (position < getItemCount()) {
            holder.bindElement(elements.get(position - (attributes.size() + pairs.size())), listener);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull AttributeHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; any payload, such as "errors" from resetErrors,
        // only clears the error on AttributeViewHolder rows and leaves other rows as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (holder instanceof AttributeViewHolder) {
            ((AttributeViewHolder) holder).getInputLayout().setErrorEnabled(false);
        }
    }

    @NonNull
    @Override
    public AttributeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // The cases match the codes returned by getItemViewType; 0 and any unmatched code get the
        // placeholder holder.
        switch (viewType) {
            case 1:
                view = inflater.inflate(LayoutIds.itemAttribute, parent, false);
                return new AttributeViewHolder(view, editable);
            case 2:
                view = inflater.inflate(LayoutIds.itemAttributeDate, parent, false);
                return new DateHolder(view);
            case 3:
                view = inflater.inflate(LayoutIds.itemAttributeInteger, parent, false);
                return new IntegerHolder(view);
            case 4:
                view = inflater.inflate(LayoutIds.itemElementCheckbox, parent, false);
                return new SwitchHolder(view);
            case 5:
                view = inflater.inflate(LayoutIds.itemElementCheckboxGroup, parent, false);
                return new ToggleCheckBoxHolder(view);
            case 6:
                view = inflater.inflate(LayoutIds.itemElementText, parent, false);
                return new TextHolder(view);
            case 7:
                view = inflater.inflate(LayoutIds.itemElementPair, parent, false);
                return new SwitchTextHolder(view);
            default:
                view = inflater.inflate(LayoutIds.itemUnknown, parent, false);
                return new UnknownTypeHolder(view);
        }
    }

    public void setAttributes(List<Attribute> attributes) {
        // валидация поставщика
        updateProviderValid(attributes);

        // Refills the adapter's own list, so later additions or removals on the caller's list do
        // not change the rows.
        this.attributes.clear();
        this.attributes.addAll(attributes);
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public void setElements(List<Element> elements) {
        this.elements.clear();

        for (Element element : elements) {
            // Codes 806 and 30 are always dropped; 28 is dropped when the pair row is enabled and
            // the provider is valid, or when hidden fields are not allowed. For example, with
            // showPairs false and hiddenAllowed true, element 28 stays as a plain row.
            if (((element.getKdElement() == 28 && ((showPairs && providerValid) || !hiddenAllowed)) ||
                    element.getKdElement() == 806 || element.getKdElement() == 30)) {
                // do nothing
            } else {
                this.elements.add(element);
            }
        }
    }

    /*
     * Собрать пару из элементов с кодами 28 и 806, если оба найдены.
     */
    public void updatePairs(List<Element> elements) {
        pairs.clear();
        Element tokenValue = null, nsiValue = null;
        // When several elements share a code, the last one found is used.
        for (Element element : elements) {
            if (element.getKdElement() == 28) tokenValue = element;
            if (element.getKdElement() == 806) nsiValue = element;
        }

        // Unless both codes are present, the pair row is enabled and the provider check passed,
        // pairs stays empty.
        if (showPairs && tokenValue != null && nsiValue != null && providerValid)
            pairs.add(new Pair<>(tokenValue, nsiValue));
    }

    public void setHiddenAllowed(boolean hiddenAllowed) {
        this.hiddenAllowed = hiddenAllowed;
    }

    /**
     * Режим редактирования, передаётся в AttributeViewHolder.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        // pairs holds zero or one entry.
        return attributes.size() + elements.size() + pairs.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < attributes.size()) {
            switch (attributes.get(position).getNmAttrDataType()) {
                case "DATENOW":
                    return 2;
                case "INT":
                    return 3;
                case "VARCHAR":
                    return 1;
                default:
                    return 0;
            }
        } else if (position == attributes.size() && position < getItemCount() && showPairs &&
                !pairs.isEmpty() && providerValid) {
            // These are the same conditions as the pair branch of onBindViewHolder, so the row
            // that bindPair is called on is a SwitchTextHolder.
            return 7;
        } else if (position >= attributes.size() && position < getItemCount()) {
            // Uses the same offset as onBindViewHolder; an unknown element type gets code 0 and
            // the placeholder holder.
            switch (elements.get(position - (attributes.size() + pairs.size())).getNmElementType()) {
                case "CHECKBOX":
                    return 4;
                case "CHECKBOX_GROUP":
                    return 5;
                case "TEXT":
                    return 6;
                default:
                    return 0;
            }
        } else {
            return 0;
        }
    }
}
