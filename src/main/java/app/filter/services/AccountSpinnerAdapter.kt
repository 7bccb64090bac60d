/*
 * Supplies accessible text for the account picker. Each drop-down row gets a content description
 * made from its own displayed text. The collapsed view instead sets the fragment's accounts
 * spinner description from the item's nmAddress. Both texts are passed through replaceFlatAbbrev
 * first.
 */
package app.filter.services

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatTextView
import app.ext.replaceFlatAbbrev
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount

class AccountSpinnerAdapter(
    private val fragment: OrderedServicesFragment,
    context: Context,
    textViewResourceId: Int
) : ArrayAdapter<CatalogAccount>(context, textViewResourceId) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        // The cast holds only if the row layout inflates to an AppCompatTextView; any other root
        // view throws here.
        val textView = view as AppCompatTextView
        val textStr = textView.text.toString()
        val prevText = textStr.replaceFlatAbbrev(context)
        textView.contentDescription = prevText
        return textView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        fragment.binding.accountsSpinner.contentDescription = getItem(position)?.nmAddress
            .toString()
            .replaceFlatAbbrev(context)
        return super.getView(position, convertView, parent)
    }
}
