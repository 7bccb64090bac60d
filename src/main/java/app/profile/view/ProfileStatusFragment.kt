/*
 * Profile screen fragment that gets ProfileViewModel through Koin and binds it to the layout. A
 * tap on the main profile row opens personal data. Passport-check results toggle an alert icon,
 * and the contracts entry appears when the availability flag is true. Both observers are
 * registered before loadPaspDetails is called, so the first result is caught.
 */
package app.profile.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.ext.visible
import app.ui.base.BaseMvpFragment
import app.ui.base.DialogScreen
import app.ui.base.NavigationMarker
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkcomu_tmb.R
import ru.valledex.lkkcomu.domain.entity.profile.PaspDetailsFailed

class ProfileStatusFragment : BaseMvpFragment(), NavigationMarker, DialogScreen {

    override val layoutResource: Int = R.layout.fragment_more
    private val presenter: ProfileViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.mainProfile).setOnClickListener {
            presenter.openPersonalData()
        }

        // Each passport-check result delivered through the batch goes to updateAlertIcon.
        observeState(presenter.paspDetails, {
            updateAlertIcon(failed = it)
        })
        presenter.contractsAvailable.observe(viewLifecycleOwner, Observer {
            // False or null leaves the entry in the layout's default state. Once shown, nothing
            // here hides it again.
            if (it == true) {
                view.findViewById<View>(R.id.dordaTixContracts).apply {
                    visible()
                    setOnClickListener {
                        presenter.openDordaTixContracts()
                    }
                }
            }
        })
        presenter.loadPaspDetails()
    }

    private fun updateAlertIcon(failed: PaspDetailsFailed) {
        // The alert is hidden only when all five chkInfo flags are true. For example, a missing
        // birthday check alone shows it.
        if (failed.chkInfo.prNmLast && failed.chkInfo.prNmMiddle && failed.chkInfo.prNmFirst && failed.chkInfo.prBirthday && failed.chkInfo.prNmEmail) {
            // The fragment's view can be null after it is destroyed, so the safe calls skip the
            // update.
            this@ProfileStatusFragment.view?.findViewById<ImageView>(R.id.ivAlertProfile)?.visibility = View.GONE
        } else {
            this@ProfileStatusFragment.view?.findViewById<ImageView>(R.id.ivAlertProfile)?.visibility = View.VISIBLE
        }
    }

    companion object {
        fun create(): ProfileStatusFragment {
            return ProfileStatusFragment()
        }
    }
}
