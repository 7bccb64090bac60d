package app.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import app.R
import ru.valledex.lkkcomu.presentation.screen.accounts.pager.AccountsViewPager

/** View binding written by hand for fragment_accounts: the accounts block and the empty-profile block. */
class FragmentAccountsBinding private constructor(val root: View) {
    val accounts = Accounts(root)
    val emptyProfile = EmptyProfile(root)

    /** Tabs, add button and pager shown when there are accounts or contracts. */
    class Accounts(root: View) {
        val accountsLayout: View = root.findViewById(R.id.accounts_layout)
        val accountsAddTrigger: ImageButton = root.findViewById(R.id.accounts_add_trigger)
        val accountsPager: AccountsViewPager = root.findViewById(R.id.accounts_pager)
    }

    /** Block shown when the user has no accounts and contracts. */
    class EmptyProfile(root: View) {
        val emptyProfileLayout: View = root.findViewById(R.id.empty_profile_layout)
        val emptyProfileSubtitle: TextView = root.findViewById(R.id.empty_profile_subtitle)
        val emptyProfileInfo: TextView = root.findViewById(R.id.empty_profile_info)
        val emptyProfileNotice: TextView = root.findViewById(R.id.empty_profile_notice)
        val emptyProfileAddButton: Button = root.findViewById(R.id.empty_profile_add_button)
        val emptyProfileAddContract: Button = root.findViewById(R.id.empty_profile_add_contract)
        val emptyProfileHelp: Button = root.findViewById(R.id.empty_profile_help)
    }

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentAccountsBinding = FragmentAccountsBinding(view)
    }
}
