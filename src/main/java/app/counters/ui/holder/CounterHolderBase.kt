/*
 * Base for counter row holders that turns a meter's digit settings into an input filter on its
 * reading field; holders built on it are never recycled.
 */
package app.counters.ui.holder

import android.view.View
import app.core.live.DecimalInputFilter
import app.ui.state.holder.ItemViewHolder
import com.google.android.material.textfield.TextInputEditText
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.CounterProperties

open class CounterHolderBase<T>(itemView: View) : ItemViewHolder<T>(itemView) {

    init {
        // RecyclerView will not reuse this holder for another position, so filters and text set on
        // its views stay with this row.
        setIsRecyclable(false)
    }

    open fun applyDecimalFilter(input: TextInputEditText, item: CounterProperties) {
        val pokParam = item.pokParam
        val isDecimalMask = item.decimalProperty

        isDecimalMask?.let { decimalProperty ->

            val integerPartLength = decimalProperty.integerCount
            // A fraction is allowed only for a decimal mask with pokParam null or 0; integerCount
            // 5, decimalCount 2 and pokParam 1 give 5 digits and no fraction.
            val decimalPartLength =
                if (decimalProperty.isDecimal && (pokParam == null || pokParam == 0))
                    decimalProperty.decimalCount
                else
                    0

            val inputFilter = DecimalInputFilter(
                digitsBeforeZero = integerPartLength,
                digitsAfterZero = decimalPartLength
            )


            // Replaces the whole filter array; with no decimalProperty the field keeps its
            // existing filters.
            input.filters = arrayOf(inputFilter)


        }
    }

    /** Limits the reading field to the meter's digit capacity, as [applyDecimalFilter]. */
    protected fun configureValueField(input: TextInputEditText, item: CounterProperties) = applyDecimalFilter(input, item)
}
