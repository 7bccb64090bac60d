/*
 * Shows a fixed list of notices, passed in at construction. Each bind sets the header bold when
 * the notice is unread, hides the date, text and link when they are empty, and wires the taps. It
 * also rebuilds the notice's action buttons, ordered by nnOrger. Reads, actions and links are only
 * passed on to the callbacks, and the list itself never changes here.
 */
package app.mobile.core.view.notification.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ext.inflate
import app.ext.setVisible
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Action
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification

/**
 * The notices of an account or contract. A tap on an unread notice marks it read; each of its actions
 * is a button; its attachment opens as a link.
 */
class NotificationsAdapter(
    private val onRead: (Notification) -> Unit,
    private val onAction: (Action, Int, String, String, Context) -> Unit,
    private val items: List<Notification>,
    private val onLink: (String) -> Unit
) : RecyclerView.Adapter<NotificationsAdapter.Holder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent.inflate(R.layout.item_notification))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val header: TextView = view.findViewById(R.id.notification_header)
        private val date: TextView = view.findViewById(R.id.notification_date)
        private val text: TextView = view.findViewById(R.id.notification_text)
        private val link: TextView = view.findViewById(R.id.notification_link)
        private val actions: LinearLayout = view.findViewById(R.id.notification_actions)

        fun bind(notification: Notification) {
            header.text = notification.nmHeader
            // Set on every bind because holders are recycled and may still carry the typeface of
            // another notice.
            header.setTypeface(null, if (notification.prReaded) Typeface.NORMAL else Typeface.BOLD)
            date.text = notification.dtNotice
            date.setVisible(!notification.dtNotice.isNullOrEmpty())
            text.text = notification.nmText
            text.setVisible(!notification.nmText.isNullOrEmpty())
            val attachLink = notification.nmAttachLink
            link.setVisible(!attachLink.isNullOrEmpty())
            // Reads nmAttachLink captured at bind time, and does nothing when it is null.
            link.setOnClickListener { attachLink?.let(onLink) }
            // Unbolds the header at once. This adapter does not change prReaded, so a rebind bolds
            // the header again while that flag stays false.
            itemView.setOnClickListener {
                if (!notification.prReaded) {
                    onRead(notification)
                    header.setTypeface(null, Typeface.NORMAL)
                }
            }
            // Clears the buttons left from an earlier bind of this holder, which would otherwise
            // pile up.
            actions.removeAllViews()
            // Null actions give no buttons. sortedBy is stable, so orders 2, 1, 1 give the two 1s
            // in list order and then 2.
            notification.actions.orEmpty().sortedBy { it.nnOrger }.forEach { action ->
                val button = Button(itemView.context)
                button.text = action.nmTitle
                button.setOnClickListener {
                    // A missing idNotice is passed as 0, and missing price or promo ids are passed
                    // as "".
                    onAction(
                        action,
                        notification.idNotice ?: 0,
                        notification.addParamPriceId.orEmpty(),
                        notification.addParamPromoId.orEmpty(),
                        it.context
                    )
                }
                actions.addView(button)
            }
            // The row of actions is hidden when the notice has no buttons.
            actions.setVisible(actions.childCount > 0)
        }
    }
}
