/*
 * Holds the views of a contract page, each found by id once when bind wraps the page's root view.
 * The fields are never reassigned, so a binding stays tied to the tree it was built on, and a
 * freshly inflated tree needs a new call to bind.
 */
package app.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.R

/** View binding written by hand for contract_details: one contract's page in the accounts pager. */
class ContractDetailsBinding private constructor(val root: View) {
    val contentLayout: ViewGroup = root.findViewById(R.id.content_layout)
    val contractNumberTv: TextView = root.findViewById(R.id.contract_number_tv)
    val notificationsButton: View = root.findViewById(R.id.notifications_button)
    val unreadNotificationsCountIv: TextView = root.findViewById(R.id.unread_notifications_count_iv)
    val balanceTitleTv: TextView = root.findViewById(R.id.balance_title_tv)
    val balanceValueTv: TextView = root.findViewById(R.id.balance_value_tv)
    val contractGroupButton: View = root.findViewById(R.id.contract_group_button)
    val deleteButton: View = root.findViewById(R.id.delete_button)
    /**
     * Loader and screen layer are typed as plain Views, so only View calls such as visibility or
     * click listeners are open on them without a cast.
     */
    val loader: View = root.findViewById(R.id.loader)
    val screenLayer: View = root.findViewById(R.id.screen_layer)

    companion object {
        @JvmStatic
        fun bind(view: View): ContractDetailsBinding = ContractDetailsBinding(view)
    }
}
