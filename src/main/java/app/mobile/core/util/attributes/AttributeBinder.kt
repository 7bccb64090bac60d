package app.mobile.core.util.attributes

import androidx.appcompat.app.AlertDialog
import app.mobile.core.util.attributes.view.field.AttributeField
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

/**
 * Fills inputs from attributes, in order: the attribute's name becomes the hint, and an attribute with a tip
 * shows the icon, which opens the tip in a dialog.
 */
object AttributeBinder {

    fun bind(attributes: List<Attribute>, fields: List<AttributeField>) {
        fields.forEachIndexed { index, field ->
            val attribute = attributes.getOrNull(index) ?: return@forEachIndexed
            attribute.nmAttribute?.let { field.input.hint = it }
            val tip = attribute.tipText.orEmpty()
            field.icon.visibility = if (tip.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            field.icon.setOnClickListener(if (tip.isEmpty()) null else android.view.View.OnClickListener { view ->
                AlertDialog.Builder(view.context)
                    .setTitle(attribute.nmAttribute)
                    .setMessage(tip)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            })
        }
    }
}
