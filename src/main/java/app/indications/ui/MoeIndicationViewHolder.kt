/*
 * Fills one indication row from an item's left, right and bottom field lists. The first two
 * entries of each side go into the primary and secondary text views, and the bottom fields are
 * shown in a nested list through FieldsAdapter. bindItem does all of this in one pass.
 */
package app.indications.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import app.resources.StringIds
import app.balance.stats.fields.FieldsAdapter
import app.ext.getStringRes
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsItem

class MoeIndicationViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    /**
     * Each view is looked up lazily on first access, and is null when the layout has no such id.
     */
    val leftPrimary: TextView? by lazy { itemView.findViewById(ViewIds.moeIndicationLeftPrimary) }
    val leftSecondary: TextView? by lazy { itemView.findViewById(ViewIds.moeIndicationLeftSecondary) }
    val rightPrimary: TextView? by lazy { itemView.findViewById(ViewIds.moeIndicationRightPrimary) }
    val rightSecondary: TextView? by lazy { itemView.findViewById(ViewIds.moeIndicationRightSecondary) }
    val bottomList: RecyclerView? by lazy { itemView.findViewById(ViewIds.moeIndicationBottomList) }

    fun bindItem(item: MoeIndicationsItem) {
        val leftInfo = item.leftFields
        val rightInfo = item.rightFields
        val bottomInfo = item.bottomFields

        // The title of the first bottom field is overwritten on the item's own object before the
        // list reaches the adapter, so the first bottom row carries this string. A null or empty
        // list skips this step.
        bottomInfo?.takeIf {
            it.isNotEmpty()
        }?.first()?.apply {
            title = itemView.context.getStringRes(StringIds.moeIndicationBottomTitle)
        }

        // Each side sets its secondary view only when at least two entries exist. With a single
        // entry, or a null or empty list, that view is not changed.
        if (leftInfo?.isNotEmpty() == true) {
            leftPrimary?.text = leftInfo.first().value
            if (leftInfo.size > 1) {
                leftSecondary?.text = leftInfo[1].value
            }
        }

        if (rightInfo?.isNotEmpty() == true) {
            rightPrimary?.text = rightInfo.first().value
            if (rightInfo.size > 1) {
                rightSecondary?.text = rightInfo[1].value
            }
        }

        // A new adapter is built on each bind and receives bottomInfo as it is, so the title set
        // above is part of its data.
        if (bottomList != null) {
            val adapter = FieldsAdapter()
            adapter.setItems(bottomInfo)
            bottomList?.apply {
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(itemView.context)
                this.adapter = adapter
            }
        }
    }
}
