/*
 * Binds single or multiple choice question attributes to a row that opens a list dialog on tap.
 * Until some value is selected, the row shows the title alone as a placeholder; after that, it
 * shows the title above the value. Confirming the dialog writes the choices into the attribute's
 * DictValue objects and reports the column name with the whole value list through onDictChanges.
 */
package app.question.attribute

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import app.ext.ViewUtils
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import fr.ganfra.materialspinner.MaterialSpinner
import ru.valledex.lkkcomu.domain.entity.question.Attribute
import ru.valledex.lkkcomu.domain.entity.question.DictAttribute
import ru.valledex.lkkcomu.domain.entity.question.DictValue

class DictAttributeDelegate(
    private val onDictChanges: (Pair<String, List<DictValue>>) -> Unit
) : AdapterDelegate<List<Attribute>>() {

    override fun isForViewType(items: List<Attribute>, position: Int): Boolean =
        items[position] is DictAttribute

    override fun onBindViewHolder(
        items: List<Attribute>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val dictHolder: DictViewHolder = holder as DictViewHolder
        val item: DictAttribute = items[position] as DictAttribute
        dictHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): DictViewHolder =
        DictViewHolder(ViewUtils.inflate(parent, LayoutIds.item_dict_attribute))

    inner class DictViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.itemDictAttributeTitle)
        private val valueView: TextView = itemView.findViewById(ViewIds.itemDictAttributeValue)
        private val spinner: MaterialSpinner = itemView.findViewById(ViewIds.itemDictAttributeSpinner)
        private val container: View = itemView.findViewById(ViewIds.itemDictAttributeContainer)

        fun bind(data: DictAttribute) {
            val values = data.values
            // With nothing selected, the title sits in the value slot in the placeholder color and
            // the separate title label is hidden.
            if (values.none { it.isSelected }) {
                ViewUtils.hide(titleView)
                valueView.text = data.title
                valueView.setTextColor(Color.parseColor("#61000000"))
            } else {
                ViewUtils.show(titleView)
                titleView.text = data.title
                valueView.text = data.value
                valueView.setTextColor(Color.parseColor("#DE000000"))
            }
            if (data.error.isNotEmpty()) {
                spinner.setError(data.error)
            } else {
                spinner.setError(null)
            }
            container.setOnClickListener {
                showDialog(data)
            }
        }

        private fun showDialog(attr: DictAttribute) {
            // Maps value index to its new selected state, holds only what changed in this dialog,
            // and is applied only on confirm.
            val changedItems = mutableMapOf<Int, Boolean>()
            val items = attr.values.map { it.title }.toTypedArray()
            val checkedItems = attr.values.map { it.isSelected }.toBooleanArray()
            val alert = AlertDialog.Builder(itemView.context)
                .setTitle(attr.title)
            if (!attr.isMultiple) {
                // indexOfFirst gives -1 when nothing is selected, which the dialog takes as no
                // checked item.
                val selection = attr.values.indexOfFirst { it.isSelected }
                // A single choice rewrites the whole map: with three values, tapping index 1
                // leaves {0: false, 1: true, 2: false}, so the old choice is cleared on confirm.
                alert.setSingleChoiceItems(items, selection) { dialog, which ->
                    changedItems.clear()
                    attr.values.indices.forEach {
                        changedItems[it] = false
                    }
                    changedItems[which] = true
                }
            } else {
                // Multiple choice records only the toggled indices; untouched values keep their
                // state.
                alert.setMultiChoiceItems(items, checkedItems) { _, i, v ->
                    changedItems[i] = v
                }
            }
            // Confirming without any tap leaves the map empty, so no value changes, but
            // onDictChanges still fires. The row text changes only on the next bind.
            alert.setPositiveButton("Подтвердить") { _, _ ->
                 changedItems.forEach {
                     attr.values[it.key].isSelected = it.value
                 }
                 onDictChanges(attr.columnName to attr.values)
            }.setNegativeButton("Отмена") { _, _ ->
                changedItems.clear()
            }
                .show()
        }
    }
}
