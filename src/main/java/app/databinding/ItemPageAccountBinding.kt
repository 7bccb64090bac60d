/*
 * Holds every view of one account page in the accounts pager, found by id once when bind wraps the
 * page root. The root must be a ViewGroup: bind casts it, so passing any other view throws a
 * ClassCastException before a single lookup runs. The fields cover the header with group name,
 * info and notification icons, the balance block, the action buttons, a gift button, a banner and
 * a progress overlay.
 */
package app.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.R
import ru.valledex.lkkcomu.presentation.screen.accounts.banner.BannerViewOriginalAspectRatio
import ru.valledex.lkkcomu.presentation.screen.accounts.pager.item.custom.AccountsActionCustomItem

/** View binding written by hand for item_page_account: one account's page in the accounts pager. */
class ItemPageAccountBinding private constructor(val root: ViewGroup) {
    val itemAccountGroupName: TextView = root.findViewById(R.id.item_account_group_name)
    val itemAccountInfo: ImageView = root.findViewById(R.id.item_account_info)
    val itemAccountPageNotification: ImageView = root.findViewById(R.id.item_account_page_notification)
    val unreadNotificationsCountIv: TextView = root.findViewById(R.id.unread_notifications_count_iv)
    val contentGroup: View = root.findViewById(R.id.content_group)
    val payStateHintLayout: View = root.findViewById(R.id.pay_state_hint_layout)
    val itemAccountBalanceTitle: TextView = root.findViewById(R.id.item_account_balance_title)
    val itemAccountBalance: TextView = root.findViewById(R.id.item_account_balance)
    val itemAccountBalanceDetails: TextView = root.findViewById(R.id.item_account_balance_details)
    val iconBudget: ImageView = root.findViewById(R.id.icon_budget)
    val iconZenraFenWarning: ImageView = root.findViewById(R.id.icon_zenra_fen_warning)
    val itemAccountPageButton: View = root.findViewById(R.id.item_account_page_button)
    val itemAccountPageButtonCritical: ImageView = root.findViewById(R.id.item_account_page_button_critical)
    val itemAccountPageButtonText: TextView = root.findViewById(R.id.item_account_page_button_text)
    /**
     * Typed with the project's own view class, so the layout must inflate exactly that class under
     * this id, or the cast fails when the binding is built; the banner below follows the same
     * rule.
     */
    val itemAccountPagePayment: AccountsActionCustomItem = root.findViewById(R.id.item_account_page_payment)
    val actionsSeparator: View = root.findViewById(R.id.actions_separator)
    val itemAccountPageIndications: View = root.findViewById(R.id.item_account_page_indications)
    val itemAccountGiftButton: View = root.findViewById(R.id.item_account_gift_button)
    val itemAccountGiftButtonText: TextView = root.findViewById(R.id.item_account_gift_button_text)
    val lsBannerElementContainer: BannerViewOriginalAspectRatio = root.findViewById(R.id.ls_banner_element_container)
    val itemAccountPageProgressBarContainer: View = root.findViewById(R.id.item_account_page_progress_bar_container)
    val itemAccountPageProgressBar: View = root.findViewById(R.id.item_account_page_progress_bar)

    /**
     * bind is static for Java callers, and its cast is the only check that the page root is a
     * container.
     */
    companion object {
        @JvmStatic
        fun bind(view: View): ItemPageAccountBinding = ItemPageAccountBinding(view as ViewGroup)
    }
}
