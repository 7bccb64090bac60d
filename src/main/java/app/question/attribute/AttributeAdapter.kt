/*
 * Lists question attributes in a RecyclerView and hands each row to a delegate picked by the
 * attribute's type. updateItems swaps in new attributes and default values, fills defaults into
 * empty attributes and redraws. User edits leave through the five constructor callbacks.
 */
package app.question.attribute

import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import ru.valledex.lkkcomu.data.api.model.response.question.CrmDefaultValues
import ru.valledex.lkkcomu.domain.entity.question.Attribute
import ru.valledex.lkkcomu.domain.entity.question.BooleanAttribute
import ru.valledex.lkkcomu.domain.entity.question.DateAttribute
import ru.valledex.lkkcomu.domain.entity.question.DictAttribute
import ru.valledex.lkkcomu.domain.entity.question.DictValue
import ru.valledex.lkkcomu.domain.entity.question.TextAttribute

class AttributeAdapter(
    onTextChanges: (String, String) -> Unit,
    onDictChanges: (Pair<String, List<DictValue>>) -> Unit,
    onCheckedChange: (String, Boolean) -> Unit,
    onMultivalsChange: (String, Int, String) -> Unit,
    onDateChanges: (String, EditText) -> Unit
): ListDelegationAdapter<List<Attribute>>() {

    /**
     * The delegates manager numbers delegates from zero in the order they are added, so this order
     * must match the TYPE constants that getItemViewType returns. items starts as a mutable list
     * because updateItems clears and refills that same instance in place.
     */
    init {
        items = arrayListOf<Attribute>()
        delegatesManager.addDelegate(TextAttributeAdapter(onTextChanges))
        delegatesManager.addDelegate(DictAttributeDelegate(onDictChanges))
        delegatesManager.addDelegate(BooleanAttributeDelegate(onCheckedChange))
        delegatesManager.addDelegate(MultiValsAdapter(onMultivalsChange))
        delegatesManager.addDelegate(DateAttributeDelegate(onDateChanges))
    }

    companion object {
        private const val TYPE_STRING = 0
        private const val TYPE_DICTIONARY = 1
        private const val TYPE_BOOLEAN = 2
        private const val TYPE_MULTI_VALS = 3
        private const val TYPE_DATE = 4
    }

    var defaultValues: MutableList<CrmDefaultValues> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val bb = delegatesManager.onCreateViewHolder(parent, viewType)
        return bb
    }

    fun updateItems(newItems: List<Attribute>, newDefaultValues: List<CrmDefaultValues>) {
        (items as MutableList<Attribute>).clear()
        (items as MutableList<Attribute>).addAll(newItems)
        defaultValues.clear()
        defaultValues.addAll(newDefaultValues)
        fillDefaultValues()
        notifyDataSetChanged()
    }

    /**
     * Gives each attribute whose value is null or empty the first default whose nmCrmAttr equals
     * its columnName, changing the passed Attribute objects themselves. The first match ends the
     * search even when its vlAttribute is null: with defaults (A, null) then (A, "x"), attribute A
     * stays empty.
     */
    private fun fillDefaultValues() {
        for (item in items!!) {
            for (defaultValue in defaultValues) {
                if (item.columnName == defaultValue.nmCrmAttr && item.value.isNullOrEmpty()) {
                    defaultValue.vlAttribute?.also {
                        item.value = it
                    }
                    break
                }
            }
        }
    }

    override fun getItemCount(): Int =
        items!!.size

    override fun getItemViewType(position: Int): Int {
        // A TextAttribute with isMultiple set goes to the multi-value delegate instead of the
        // single text one; any other unlisted type throws.
        return when (items!![position]) {
            is TextAttribute -> if (!items!![position].isMultiple) TYPE_STRING else TYPE_MULTI_VALS
            is DictAttribute -> TYPE_DICTIONARY
            is BooleanAttribute -> TYPE_BOOLEAN
            is DateAttribute -> TYPE_DATE
            else -> throw IllegalArgumentException("Unknown attribute type: ${items!![position]}")
        }
    }
}
