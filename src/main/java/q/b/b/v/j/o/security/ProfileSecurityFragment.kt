/*
 * Shows the security settings: fingerprint switches, PIN-related hint texts and buttons that hand
 * actions to ProfileSettingsViewModel. Back navigation and the email and phone content come from
 * the shared profileViewModel(). Each onResume asks the view model to reload fingerprint
 * availability and state. The observers registered in onViewCreated then write those results into
 * the switches, the delete button's enabled state and the visibility of the touch-ID rows.
 */
package q.b.b.v.j.o.security

import android.os.Bundle
import android.view.View
import app.client.core.R
import app.client.core.databinding.ProfileSecurityBinding
import app.ui.Analytics
import app.common.LiveDataHelpers.LiveDataObserver
import app.profile.subscription.BaseFragment
import app.profile.settings.ProfileSettingsViewModel
import app.ext.setVisible
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileSecurityFragment : BaseFragment() {

    init {
        Analytics.trackScreen(this, R.id.profileSecurityScreen)
    }

    override val layoutId: Int
        get() = R.layout.profile_security

    /**
     * Koin's viewModel delegate, resolved lazily on first access and scoped to this fragment.
     */
    private val viewModel: ProfileSettingsViewModel by viewModel()

    private var _binding: ProfileSecurityBinding? = null
    /**
     * Throws IllegalStateException if read before onViewCreated binds the view.
     */
    private val binding get() = checkNotNull(_binding) { "binding is not initialized" }

    /**
     * Loading in onResume rather than onViewCreated repeats the queries each time the screen comes
     * back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        viewModel.run {
            loadFingerprintAvailable()
            loadFingerprintState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = ProfileSecurityBinding.bind(requireView())

        binding.toolbar.setNavigationOnClickListener(this::onBackClick)

        viewModel.run {
            fingerprintEnabledState.run {
                errors.observe(viewLifecycleOwner, LiveDataObserver {
                    if (it != null) onError(it)
                })
                data.observe(viewLifecycleOwner, LiveDataObserver {
                    // Only the enabled state drives the touch-ID switcher; availability drives
                    // fingerprintSwitch below.
                    if (it != null) binding.profileSecurityTouchIdSwitcher.isChecked = it
                })
            }

            profileViewModel().emailContent.observe(viewLifecycleOwner, LiveDataObserver {
                if (it != null) {
                    // Uses the first element's vlContent. An empty list or a null vlContent falls
                    // back to R.string.text, while a null list leaves the text unchanged.
                    val text = it.firstOrNull()?.vlContent
                    if (text != null) binding.pinText.setText(text)
                    else getString(R.string.text).also(binding.pinText::setText)
                }
            })
            profileViewModel().phoneContent.observe(viewLifecycleOwner, LiveDataObserver {
                if (it != null) {
                    val text = it.firstOrNull()?.vlContent
                    // Same rule as the email text, falling back to R.string.text_hint4.
                    if (text != null) binding.profileUseTouchHint.setText(text)
                    else getString(R.string.text_hint4).also(binding.profileUseTouchHint::setText)
                }
            })

            // One boolean shows or hides the touch-ID label, switcher, hint and both dividers
            // together.
            authorizedState.observe(viewLifecycleOwner, LiveDataObserver {
                if (it != null) {
                    val supports = it
                    binding.run {
                        profileUseTouchId.setVisible(supports)
                        profileSecurityTouchIdSwitcher.setVisible(supports)
                        profileUseTouchHint.setVisible(supports)
                        dividerView1.setVisible(supports)
                        dividerView2.setVisible(supports)
                    }
                }
            })
            fingerprintAvailableState.run {
                errors.observe(viewLifecycleOwner, LiveDataObserver {
                    if (it != null) onError(it)
                })
                data.observe(viewLifecycleOwner, LiveDataObserver {
                    if (it != null) {
                        // The same availability value checks fingerprintSwitch and enables
                        // deleteButton, so false also disables delete.
                        binding.fingerprintSwitch.isChecked = it
                        binding.deleteButton.isEnabled = it
                    }
                })
            }
        }

        // Each button calls exactly one view-model method, as the handlers below show.
        binding.changePinButton.setOnClickListener(this::onChangePinClick)
        binding.editButton.setOnClickListener(this::onEditClick)
        binding.deleteButton.setOnClickListener(this::onDeleteClick)
    }

    private fun onError(it: Throwable) {
        showError(it)
    }

    private fun onBackClick(view: View) {
        profileViewModel().navigateBack()
    }

    private fun onChangePinClick(view: View) {
        // Clears exitTransition before toggleFingerprintMode, so this fragment plays no exit
        // transition if it is replaced afterwards.
        exitTransition = null
        viewModel.toggleFingerprintMode()
    }

    private fun onEditClick(view: View) {
        viewModel.changeFingerPrintEnabled()
    }

    private fun onDeleteClick(view: View) {
        viewModel.navigateToCodeChange()
    }

}
