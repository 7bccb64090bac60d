/*
 * Asks for an e-mail address and a reason for one message subscription, passed in through
 * newInstance as a ProfileSubscribeMes plus a checked flag. onViewCreated reads both, pre-fills
 * the address and asks SubscribeReasonViewModel for the reasons for profile.emailKdSubscr. When
 * that list arrives it fills the dropdown. Submit stores the current dropdown choice in
 * viewModel.selectedReason and checks the address. If it is valid, it writes address and reason
 * into the profile and sends it with isChecked to profileViewModel. Toolbar back and system back
 * instead clear emailPrSubscr, set physPrSubscr and send !isChecked.
 */
package app.profile.subscribe.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import app.R
import app.core.live.EmailInputFilter
import app.databinding.SubscribeEmailBinding
import app.profile.subscription.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.data.api.model.response.subscribe.Reasonu421hangingSubscriptionData
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMes

class SubscribeEmailFragment : BaseFragment() {

    private var binding: SubscribeEmailBinding? = null
    private var profile: ProfileSubscribeMes? = null
    private var isChecked: Boolean = false

    /**
     * Throws when there is no binding, i.e. before onViewCreated has run.
     */
    private fun requireBinding() = binding ?: throw IllegalArgumentException("Required value was null.")

    private fun validateEmail(): Boolean {
        // A null text is checked as an empty string. A failure sets the error on the layout, which
        // the text watcher clears on the next edit.
        return if (Attribute.isEmailValid(requireBinding().edEmailSubscr.text?.toString() ?: "")) {
            true
        } else {
            requireBinding().emailLayout.error = "Некорректный e-mail"
            false
        }
    }

    private fun applySelectedReason(selectedText: String) {
        // For this option the free-text field is shown and its current text becomes the reason;
        // INVISIBLE keeps its space in the layout when hidden.
        if (selectedText == "Другое") {
            requireBinding().otherReasonLayout.visibility = View.VISIBLE
            requireViewModel().selectedReason = requireBinding().otherReasonEdit.text.toString()
        } else {
            requireBinding().otherReasonLayout.visibility = View.INVISIBLE
            requireViewModel().selectedReason = selectedText
        }
    }

    private val viewModel: SubscribeReasonViewModel by viewModel()

    private fun requireViewModel(): SubscribeReasonViewModel = viewModel

    override val layoutId: Int = R.layout.subscribe_email

    private fun observeReasons() {
        // Each list the view model delivers replaces the dropdown adapter through showReasons.
        subscribeTo(requireViewModel().reasons, { reasons ->
            showReasons(reasons)
        })
    }

    private fun setupListeners() {
        // Same reset as onBackPressed, then navigates back through profileViewModel.
        requireBinding().toolbar.setNavigationOnClickListener {
            profile?.emailPrSubscr = false
            profile?.physPrSubscr = true

            profileViewModel.setMesSubscription(profile, !isChecked)
            profileViewModel.navigateBack()
        }

        requireBinding().reasonDropdown.setOnClickListener {
            requireBinding().reasonDropdown.showDropDown()
        }

        requireBinding().reasonArrow.setOnClickListener {
            requireBinding().reasonDropdown.showDropDown()
        }

        // Обновляем значение при закрытии dropdown
        requireBinding().reasonDropdown.setOnDismissListener {
            applySelectedReason(requireBinding().reasonDropdown.text.toString())
        }

        // The selection is read again here, so text typed into the other-reason field after the
        // dropdown closed is still used.
        requireBinding().submitButton.setOnClickListener {
            applySelectedReason(requireBinding().reasonDropdown.text.toString())

            // On an invalid address nothing is written to the profile and the screen stays open.
            if (validateEmail()) {
                profile?.nmEmail = requireBinding().edEmailSubscr.text.toString()
                profile?.nmSubscrReason = requireViewModel().selectedReason
                profileViewModel.setEmailCheckedMesSubscription(profile, isChecked)
                profileViewModel.navigateBack()
            }
        }

        val edEmailSubscr = requireBinding().edEmailSubscr

        edEmailSubscr.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                requireBinding().emailLayout.error = null
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Assigning the array replaces any filters the view already had, leaving only
        // EmailInputFilter.
        requireBinding().edEmailSubscr.filters = arrayOf(EmailInputFilter)
    }

    private fun showReasons(reasons: List<Reasonu421hangingSubscriptionData>) {
        // Dropdown entries are the reason names in list order; the chosen name becomes the field
        // text that applySelectedReason reads.
        val items = reasons.map { it.nmSubscrReason }
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, items)
        requireBinding().reasonDropdown.setAdapter(adapter)
    }

    companion object {
        private const val ARG_ITEM_PROFILE_SUBSCRIBE = "arg_item_profile_subscribe"
        private const val ARG_IS_CHECKED = "arg_is_checked"

        fun newInstance(profile: ProfileSubscribeMes?, isChecked: Boolean) =
            SubscribeEmailFragment()
                .apply {
                    arguments = Bundle().apply {
                        putParcelable(ARG_ITEM_PROFILE_SUBSCRIBE, profile)
                        putBoolean(ARG_IS_CHECKED, isChecked)
                    }
                }
    }

    override fun onBackPressed(): Boolean {
        // Not called for toolbar navigation, which repeats this reset itself; the return value
        // comes from the base class.
        profile?.emailPrSubscr = false
        profile?.physPrSubscr = true

        profileViewModel.setMesSubscription(profile, !isChecked)

        return super.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = SubscribeEmailBinding.bind(requireView())

        // The profile is only taken when present. Otherwise it stays null, every profile?. write
        // is skipped and loadReasons receives 0.
        if (requireArguments().getParcelable<ProfileSubscribeMes>(ARG_ITEM_PROFILE_SUBSCRIBE) != null) {
            profile = requireArguments().getParcelable(ARG_ITEM_PROFILE_SUBSCRIBE)
        }

        requireArguments().getBoolean(ARG_IS_CHECKED)
        isChecked = requireArguments().getBoolean(ARG_IS_CHECKED)

        requireBinding().edEmailSubscr.setText(profile?.nmEmail ?: "")
        requireViewModel().loadReasons(profile?.emailKdSubscr ?: 0)

        // Listeners are set before observing, so the dropdown is wired before reasons can arrive.
        setupListeners()
        observeReasons()
    }
}
