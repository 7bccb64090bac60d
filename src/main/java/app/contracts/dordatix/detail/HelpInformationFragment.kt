/*
 * A help screen whose content comes entirely from its layout. The only behaviour is the toolbar's
 * navigation button, which calls goBack on the AccountView that Koin injects. newInstance passes
 * no arguments.
 */
package app.contracts.dordatix.detail

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.R
import app.account.view.AccountView
import app.ui.base.BaseMvpFragment
import org.koin.android.ext.android.inject

/** Tells where the code for a temporary power-supply account is found. */
class HelpInformationFragment : BaseMvpFragment() {

    companion object {
        fun newInstance() = HelpInformationFragment()
    }

    override val layoutResource = R.layout.help_information
    private val router: AccountView by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { router.goBack() }
    }
}
