/*
 * Chooses and builds a form row for each attribute by its data type string and binds every row
 * with the shared change listener. Date and text rows take their check flags from chkInfo when
 * they are created, so later changes to chkInfo reach only rows built afterwards.
 */
package profile.subscribes.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.R
import app.attribute.ui.AttributeViewHolder
import app.attribute.ui.DateHolder
import app.attribute.ui.RadioGroupHolder
import app.attribute.ui.UnknownTypeHolder
import app.bills.view.field.AttributeHolder
import app.events2.ChangeListener
import app.ui.state.footer.BaseListAdapter
import androidx.core.view.ViewGroupCompat
import ru.valledex.lkkcomu.domain.entity.profile.ChkInfo
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

class AttributeAdapter : BaseListAdapter<Attribute, AttributeHolder>() {

    companion object {
        private const val TYPE_UNKNOWN = 0
        private const val TYPE_TEXT = 1
        private const val TYPE_DATE_NOW = 2
        private const val TYPE_BUTTON_GROUP = 3
    }

    /**
     * Passed to each holder on every bind, so it must be set before the list shows any row.
     */
    lateinit var callback: ChangeListener

    var chkInfo: ChkInfo = ChkInfo(true, true, true, true, true)

    /**
     * Maps type strings to row kinds, for example "BIRTHDATE" and "DATENOW" both give a date row
     * and "INT" a radio group; a null item or any other string gives the unsupported row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)?.nmAttrDataType) {
            "DATENOW" -> TYPE_DATE_NOW
            "BIRTHDATE" -> TYPE_DATE_NOW
            "TEXT" -> TYPE_TEXT
            "VARCHAR" -> TYPE_TEXT
            "INT" -> TYPE_BUTTON_GROUP
            else -> TYPE_UNKNOWN
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttributeHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Date and text holders are returned as they are; only the others are marked as transition groups
        val holder = when (viewType) {
            TYPE_DATE_NOW -> {
                val view = inflater.inflate(R.layout.a_attr_txt_date, parent, false)
                return DateHolder(view).apply {
                    chkDate = chkInfo.prBirthday
                }
            }

            TYPE_TEXT -> {
                val view = inflater.inflate(R.layout.a_attr_txt, parent, false)
                return AttributeViewHolder(view).apply { chkInfo = this@AttributeAdapter.chkInfo }
            }

            TYPE_BUTTON_GROUP -> {
                val view = inflater.inflate(R.layout.a_radio_group, parent, false)
                RadioGroupHolder(view, parent.context)
            }

            else -> {
                val view = inflater.inflate(R.layout.holder_not_support, parent, false)
                UnknownTypeHolder(view)
            }
        }
        // Requires the inflated root to be a ViewGroup; the whole row then moves as one unit in
        // transitions.
        ViewGroupCompat.setTransitionGroup(holder.itemView as ViewGroup, true)
        return holder
    }

    /**
     * Payloads are ignored, so partial updates rebind the whole row.
     */
    override fun onBindViewHolder(holder: AttributeHolder, position: Int, payloads: MutableList<Any>) {
        holder.bind(getItem(position), callback)
    }
}
