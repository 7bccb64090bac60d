/*
 * Shows the list of linked systems and turns profileViewModel events into dialogs, a browser
 * launch or a return to the previous screen. The adapter is created lazily and gets two
 * profileViewModel method references as its callbacks. In onViewCreated it is filled at once from
 * the profile components that are already loaded. One-shot events then open the unbind
 * confirmation, bind confirmation or congratulation dialogs. A loaded profile URL is opened
 * outside the app, and errors from lorlavanLinkResult are routed to dedicated dialogs. The view
 * binding lives only between onViewCreated and onDestroyView.
 */
package app.profile.lorlavan

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.client.core.R
import app.client.core.databinding.FragmentSudirBindBinding
import app.client.core.modules.sudir.dialog.SudirCongratulationDialogFragment
import app.ui.Analytics
import app.common.LiveDataHelpers.LiveDataObserver
import app.ui.divider.DividerItemDecoration
import app.profile.subscription.BaseFragment
import norreren.list.LinkedSystemAdapter
import app.navigation.util.UrlOpener
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedCallCenterException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedLogoutException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNotAvailableToBindProfile

/**
 * Экран для связи[отвязывания] со связанными системами
 */
class LorlavanBindFragment: BaseFragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView. That is why every access uses ?. and does
     * nothing once the view is gone.
     */
    private var binding: FragmentSudirBindBinding? = null
    override val layoutId: Int = R.layout.fragment_lorlavan_bind

    /**
     * The delegate is lazy, so profileViewModel is not touched until onViewCreated first reads the
     * adapter. The same adapter instance is then reused when the view is recreated.
     */
    private val presenter by lazy {
        LinkedSystemAdapter(
            profileViewModel::updateLinkedSystem,
            profileViewModel::loadLorlavanProfileUrl
        )
    }

    /**
     * Runs once per fragment instance at construction, not on each view creation.
     */
    init {
        Analytics.trackScreen(this, R.id.screen_lorlavan_bind)
        exitTransition = null
    }

    override fun onDestroyView() {
        // Dropped before super so no later callback keeps the destroyed view through the binding.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSudirBindBinding.bind(view)
        binding?.toolbar?.setNavigationOnClickListener { profileViewModel.navigateBack() }
        // Any emission from refreshSubject closes this screen.
        addToViewDisposables(profileViewModel.refreshSubject.subscribe {
            profileViewModel.navigateBack()
        })
        binding?.recycler?.layoutManager = LinearLayoutManager(requireContext())
        binding?.recycler?.adapter = presenter
        binding?.recycler?.addItemDecoration(
            DividerItemDecoration(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.list_divider
                ), false, true
            )
        )
        // Сразу показываем уже загруженный список связанных систем
        profileViewModel.profileComponents.liveData.getValue()?.norreRen?.value?.let { systems ->
            presenter.items = systems
        }
        // Each of the event observers opens its dialog only when getContentIfNotHandled returns
        // content.
        profileViewModel.unlinkEnabledEvent.observe(viewLifecycleOwner, LiveDataObserver {
            if (it?.getContentIfNotHandled() != null) {
                showUnbindConfirmDialog()
            }
        })
        profileViewModel.attributesUpdatedEvent.observe(viewLifecycleOwner, LiveDataObserver {
            if (it?.getContentIfNotHandled() != null) {
                showBindConfirmDialog()
            }
        })
        // A congratulation restored with the screen gets its confirm action back.
        (childFragmentManager.findFragmentByTag("SudirCongratulationDialogFragment") as? SudirCongratulationDialogFragment)
            ?.setOnConfirm { profileViewModel.postNavigateBack() }
        // The congratulation's confirm action posts a back navigation through the view model.
        profileViewModel.unlinkDisabledEvent.observe(viewLifecycleOwner, LiveDataObserver {
            if (it?.getContentIfNotHandled() != null) {
                showCongratulationDialog()
            }
        })
        // The URL emitted by lorlavanProfileUrl, requested through the adapter's second callback,
        // is handed to UrlOpener with the activity.
        subscribeTo(profileViewModel.lorlavanProfileUrl, { bindUrl ->
            showBindPrompt(bindUrl)
        })
        subscribeTo(profileViewModel.profileComponents)
        // Three exception types get their own dialogs. Any other error falls back to the base
        // showError.
        subscribeTo(profileViewModel.lorlavanLinkResult, onError = { error ->
            when(error) {
                is LorlavanNotAvailableToBindProfile -> showUnavailableDialog()
                is LorlavanNeedCallCenterException -> showCallCenterDialog()
                is LorlavanNeedLogoutException -> showLogoutDialog(error.logoutMessage)
                else -> super.showError(error)
            }
        })
    }

    private fun showBindPrompt(bindUrl: String) {
        UrlOpener.openUrl(requireActivity(), bindUrl)
    }

    private fun showUnavailableDialog() {
        showDialog(
            title = getString(R.string.lorlavan_error_title),
            message = getString(R.string.lorlavan_unavailable_message),
            firstHandler = getString(R.string.lorlavan_error_ok) to {},
            textColorId = R.color.dialog_accent
        )
    }

    private fun showCallCenterDialog() {
        showDialog(
            title = getString(R.string.lorlavan_call_center_title),
            message = getString(R.string.lorlavan_call_center_message),
            secondHandler = getString(R.string.lorlavan_call_center_button) to {}
        )
    }

    /**
     * The message comes straight from the exception and may be null. Showing the dialog triggers
     * loadLorlavanLogo.
     */
    private fun showLogoutDialog(message: String?) {
        showDialog(
            title = getString(R.string.lorlavan_error_title),
            message = message,
            firstHandler = getString(R.string.lorlavan_error_ok) to {},
            secondHandler = getString(R.string.lorlavan_logout_button) to {},
            onShow = { profileViewModel.loadLorlavanLogo() }
        )
    }

    private fun showCongratulationDialog() {
        val dialog = SudirCongratulationDialogFragment.newInstance(R.string.lorlavan_congratulation_message)
        dialog.setOnConfirm {
            profileViewModel.postNavigateBack()
        }
        // The tag must equal the one passed to findFragmentByTag in onViewCreated, or a restored
        // dialog loses its confirm action.
        dialog.show(childFragmentManager, "SudirCongratulationDialogFragment")
    }

    private fun showUnbindConfirmDialog() {
        showDialog(
            title = getString(R.string.lorlavan_unbind_title),
            message = getString(R.string.lorlavan_unbind_message),
            firstHandler = getString(R.string.lorlavan_unbind_confirm) to {
                // Confirming calls saveLinkedSystem. The dialog itself does not change the list.
                profileViewModel.saveLinkedSystem()
            },
            secondHandler = getString(R.string.lorlavan_unbind_cancel) to {},
            textColorId = R.color.dialog_accent
        )
    }

    private fun showBindConfirmDialog() {
        showDialog(
            title = getString(R.string.lorlavan_bind_title),
            message = getString(R.string.lorlavan_bind_message),
            firstHandler = getString(R.string.lorlavan_bind_confirm) to {
                // Confirming binding leads to the logout navigation, not to a bind request.
                profileViewModel.navigateToLogout()
            },
            secondHandler = getString(R.string.lorlavan_bind_cancel) to {},
            textColorId = R.color.dialog_accent
        )
    }

    companion object {
        fun create(): LorlavanBindFragment {
            return LorlavanBindFragment()
        }
    }
}
