/*
 * Shows each category as a row with its title, a nested list of its services and an icon that
 * expands or collapses that list. getView fills the row, gives the nested list a new
 * ServiceListAdapter, and passes a tapped service to onServiceSelected. The icon's click flips the
 * list's visibility using the boolean kept in the icon's tag, and setExpanded rotates the icon to
 * match.
 */
package app.question.crm2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import app.ext.inflate
import app.ext.isVisible
import app.ext.setVisible
import app.question.ServiceListAdapter
import ru.valledex.lkkcomu.domain.entity.question.CrmCategory
import ru.valledex.lkkcomu.domain.entity.question.CrmService

class CategoryAdapter(
    context: Context
) : ArrayAdapter<CrmCategory>(context, LayoutIds.itemCrmCategory) {

    private var selectedService: CrmService? = null
    var onServiceSelected: (CrmService) -> Unit = {}

    /**
     * Reuses convertView when given, and every bind replaces the layout manager, service adapter
     * and click listeners. The list's visibility is not reset, so setupExpandButton derives the
     * tag and rotation from whatever visibility the row already has.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = (convertView ?: parent.inflate(LayoutIds.itemCrmCategory, false)).apply {
        // getItem is nullable in ArrayAdapter, so a position with no item throws here.
        val categoryItem = getItem(position)!!
        findViewById<TextView>(ViewIds.categoryTitleView).text = categoryItem.categoryName
        val recyclerReason = findViewById<RecyclerView>(ViewIds.categoryServicesRecyclerView)
        recyclerReason.layoutManager = LinearLayoutManager(recyclerReason.context)
        val adapter = ServiceListAdapter()
        adapter.setItems(categoryItem.services, false)
        // The item argument is nullable, and `!!` throws if a click arrives without a service.
        adapter.onItemClick = { _, _, _, item ->
            selectedService = item
            onServiceSelected(item!!)
        }
        recyclerReason.adapter = adapter
        // Title taps go through the icon's click, so both views share one toggle path and one tag.
        findViewById<TextView>(ViewIds.categoryTitleView).setOnClickListener { child -> onCategoryIconClick(this, child) }
        setupExpandButton(findViewById<AppCompatImageView>(ViewIds.categoryIconView), findViewById<RecyclerView>(ViewIds.categoryServicesRecyclerView))
    }

    private fun onCategoryIconClick(
        itemView: View,
        view: View
    ) {
        itemView.findViewById<AppCompatImageView>(ViewIds.categoryIconView).callOnClick()
    }

    fun setupExpandButton(
        button: View,
        dependView: View
    ) {
        // The tag holds the value the next click passes to setVisible: the opposite of the list's
        // visibility at bind time.
        button.tag = !dependView.isVisible
        setExpanded(button, dependView.isVisible)
        button.setOnClickListener { onExpandClick(dependView, button, it) }
    }

    private fun onExpandClick(
        dependView: View,
        expandView: View,
        clicked: View
    ) {
        // The tag is untyped, so a null or non-Boolean tag compares unequal to true and collapses
        // the list. For example, if the list is visible at bind, the tag is false and the rotation
        // is 180. The first click then hides the list, stores true and rotates the icon to 0.
        val expand = clicked.tag == true
        dependView.setVisible(expand)
        clicked.tag = !expand
        setExpanded(expandView, expand)
    }

    fun setExpanded(button: View, expanded: Boolean) {
        button.rotation = if (expanded) 180f else 0f
    }
}
