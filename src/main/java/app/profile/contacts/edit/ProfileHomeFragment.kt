/*
 * Shows the profile's contact email and phone, each with a confirmed or not-confirmed status line,
 * plus a collapsible block for confirming them. onViewCreated creates the binding, looks up the
 * confirmation-block views, wires the clicks and subscribes to streams on profileViewModel.
 * Profile components fill the contact rows. confirmationState expands or collapses the block, the
 * confirm events drive loading and error display, and the passport check can hide the email
 * section. Edit clicks go to the local viewModel for navigation, and confirmation clicks go to
 * profileViewModel. Binding and view references exist only after onViewCreated, so requireBinding
 * must not be called earlier.
 */
package app.profile.contacts.edit

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.R
import app.databinding.ProfileHomeBinding
import app.ui.Analytics
import app.profile.subscription.BaseFragment
import app.ext.getFragmentColor
import app.ext.getFragmentDrawable
import net.cachapa.expandablelayout.ExpandableLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.profile.PaspDetailsFailed
import ru.valledex.lkkcomu.utils.ProgressButtonView

class ProfileHomeFragment : BaseFragment() {

    override val layoutId: Int = R.layout.profile_home

    /**
     * Used only to navigate to the contact edit screens; all confirmation state is read from and
     * sent to profileViewModel.
     */
    private val viewModel: ProfileHomeViewModel by viewModel()

    /**
     * These references stay null until bindViews runs, which is why every use goes through a safe
     * call.
     */
    private var primaryButton: ProgressButtonView? = null
    private var secondaryButton: ProgressButtonView? = null
    private var expandableLayout: ExpandableLayout? = null
    private var statusText: AppCompatTextView? = null
    private var statusIcon: AppCompatImageView? = null
    private var retryButton: Button? = null
    private var binding: ProfileHomeBinding? = null

    init {
        // Runs when the fragment is constructed, before any view exists.
        Analytics.trackScreen(this, R.id.profileHome)
    }

    /**
     * Занимается привязкой элементов разметки с получением ссылок на объекты
     */
    private fun bindViews(view: View) {
        primaryButton = view.findViewById(R.id.confPr)
        secondaryButton = view.findViewById(R.id.confSe)
        expandableLayout = view.findViewById(R.id.expandable)
        statusText = view.findViewById(R.id.textConf)
        statusIcon = view.findViewById(R.id.confIc)
        retryButton = view.findViewById(R.id.confTermBt)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must be created before the requireBinding calls below, or they throw.
        binding = ProfileHomeBinding.bind(requireView())
        bindViews(view)
        requireBinding().picAcc.setNavigationOnClickListener { onNavigationClick(it) }
        primaryButton?.setOnClickListener { onPrimaryClick(it) }
        secondaryButton?.setOnClickListener { onSecondaryClick(it) }
        requireBinding().mailBt.setOnClickListener { onEmailClick(it) }
        requireBinding().phoneBt.setOnClickListener { onPhoneClick(it) }
        subscribeTo(profileViewModel.profileComponents, {
            val email = it.email.value
            // With no email, the row keeps whatever text it had, and the phone part below still
            // runs.
            if (email != null) {
                requireBinding().mailBt.text = email.value
                applyContactStatus(
                    requireBinding().profileHomeEmailAlert,
                    email.profileConfirmation?.isEmailConfirmed == true,
                    R.string.profile_home_email_confirmed,
                    R.string.profile_home_email_not_confirmed
                )
            }
            // Returning from the lambda with no phone skips both the phone text and its status;
            // the email part has already been applied.
            val phone = it.phone.value ?: return@subscribeTo
            // Номер длиннее 9 символов приводится к виду +7(XXX)XXX-XX-XX
            if ((phone.value?.length ?: 0) > 9) {
                // For example, "89161234567" becomes "+7(916)123-45-67": the first character is
                // dropped and the rest is split 3-3-2-rest.
                val textPhone = buildString {
                    append("+7(")
                    append(phone.value?.substring(1, 4))
                    append(')')
                    append(phone.value?.substring(4, 7))
                    append('-')
                    append(phone.value?.substring(7, 9))
                    append('-')
                    append(phone.value?.substring(9))
                }
                // The stored route argument is the same formatted text the button shows.
                profileViewModel.routeArgument = textPhone
                requireBinding().phoneBt.text = textPhone
            } else {
                // A null phone value is stored as an empty string, while the button receives the
                // raw value.
                profileViewModel.routeArgument = phone.value.orEmpty()
                requireBinding().phoneBt.text = phone.value
            }
            applyContactStatus(
                requireBinding().profileHomePhoneAlert,
                phone.profileConfirmation?.isPhoneConfirmed == true,
                R.string.profile_home_phone_confirmed,
                R.string.profile_home_phone_not_confirmed
            )
        })
        // Each new confirmation state is handed to dispatchState, which decides whether the block
        // is expanded.
        addObserver(
            profileViewModel.confirmationState,
            ::dispatchState
        )
        // The email and phone loading streams share setLoading, so whichever emits last sets the
        // buttons' state.
        addObserver(
            profileViewModel.emailConfirmEvent.loading,
            ::setLoading
        )
        addObserver(
            profileViewModel.emailConfirmEvent.errors,
            ::showError
        )
        addObserver(profileViewModel.emailConfirmEvent.data) { }
        addObserver(profileViewModel.phoneConfirmEvent.loading, ::setLoading)
        addObserver(profileViewModel.phoneConfirmEvent.errors, ::showError)
        // The passport check result controls whether the email section is visible.
        subscribeTo(profileViewModel.passportDetailsFailed, ::updateEmailVisibility)
    }

    /**
     * Обрабатывает смену состояния подтверждения контактов
     */
    private fun dispatchState(state: ConfirmationState) {
        when (state) {
            is EmailConfirmationState -> {
                // Once the email is sent, the retry layout replaces the buttons; otherwise the
                // prompt text is shown. In both cases the block is then revealed.
                if (state.isSent) showRetryState()
                else statusText?.setText(R.string.profile_home_email_confirmation)
                showContent()
            }
            is PhoneConfirmationState -> {
                statusText?.setText(
                    if (state.isSent) R.string.profile_home_phone_confirmation else R.string.profile_home_phone_confirmation
                )
                showContent()
            }
            is ConfirmationNotNeeded -> {
                // Collapsing happens only when the block is currently expanded.
                if (expandableLayout?.isExpanded == true) {
                    hideContent()
                    expandableLayout?.collapse(true)
                }
            }
        }
    }

    /**
     * Устанавливает визуальный стиль для отображения статуса подтверждения
     */
    private fun applyContactStatus(
        view: TextView,
        status: Boolean,
        @StringRes confirmText: Int,
        @StringRes confirmAction: Int
    ) {
        // A confirmed contact gets the confirmed icon, colour and text, and its click is removed.
        // An unconfirmed one becomes tappable and starts a retry through onStatusClick.
        if (status) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                getFragmentDrawable(R.drawable.ic_contact_confirmed), null, null, null
            )
            view.setTextColor(getFragmentColor(R.color.contact_confirmed))
            view.setText(confirmText)
            view.setOnClickListener(null)
        } else {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                getFragmentDrawable(R.drawable.ic_contact_not_confirmed),
                null,
                null,
                null
            )
            view.setTextColor(
                getFragmentColor(
                    R.color.contact_not_confirmed
                )
            )
            view.setText(confirmAction)
            view.setOnClickListener(::onStatusClick)
        }
    }

    private fun hideContent() {
        // Only opacity is animated, so the content keeps its place in the layout while hidden.
        requireBinding().content.animate().alpha(0f).start()
    }

    private fun showContent() {
        requireBinding().content.animate().alpha(1f).start()
        // Restores opacity and animates the expandable block open.
        expandableLayout?.expand(true)
    }

    /**
     * Отображает состояние после отправки подтверждения почты
     */
    private fun showRetryState() {
        // INVISIBLE keeps the icon's space, unlike the GONE used for the buttons.
        statusIcon?.visibility = View.INVISIBLE
        statusText?.setText(R.string.profile_home_email_confirmation_sent)
        primaryButton?.visibility = View.GONE
        secondaryButton?.visibility = View.GONE
        // Listeners are cleared so the hidden buttons cannot start a confirmation.
        primaryButton?.setOnClickListener(null)
        secondaryButton?.setOnClickListener(null)
        retryButton?.visibility = View.VISIBLE
        // The retry button only closes the block; it makes no view model call.
        retryButton?.setOnClickListener(::onRetryClick)
    }

    /**
     * Скрывает и сворачивает блок подтверждения
     */
    private fun onRetryClick(view: View) {
        // The buttons hidden by showRetryState are not restored here.
        hideContent()
        expandableLayout?.collapse(true)
    }

    /**
     * Скрывает или показывает секцию с почтой в зависимости от состояния анкеты паспортных данных.
     */
    private fun updateEmailVisibility(paspDetailsFailed: PaspDetailsFailed) {
        // When prNmEmail is true, the whole email container is removed from the layout; otherwise
        // it is shown.
        if (paspDetailsFailed.chkInfo.prNmEmail) {
            requireBinding().mailCont.visibility = View.GONE
        } else {
            requireBinding().mailCont.visibility = View.VISIBLE
        }
    }

    /**
     * Показывает загрузку на основной кнопке и блокирует дополнительную кнопку
     */
    private fun setLoading(isLoading: Boolean) {
        // The primary button shows progress while the secondary one is disabled for the same
        // period.
        primaryButton?.setLoading(isLoading)
        secondaryButton?.isEnabled = !isLoading
    }

    /**
     * Обрабатывает нажатие на кнопку редактирования почты
     */
    private fun onEmailClick(view: View) {
        viewModel.openEmailConfirmation()
    }

    /**
     * Обрабатывает нажатие на кнопку редактирования телефона
     */
    private fun onPhoneClick(view: View) {
        viewModel.openPhoneConfirmation()
    }

    /**
     * Обрабатывает нажатие на ссылку статуса подтверждения контакта
     */
    private fun onStatusClick(view: View) {
        // The status link requests a state update with isRetry true, unlike the secondary button.
        profileViewModel.updateConfirmationState(isRetry = true)
    }

    /**
     * Обрабатывает нажатие основной кнопки подтверждения
     */
    private fun onPrimaryClick(view: View) {
        profileViewModel.onConfirmClick()
    }

    private fun onSecondaryClick(view: View) {
        // The same update as the status link, but with isRetry false.
        profileViewModel.updateConfirmationState(isRetry = false)
    }

    /**
     * Обрабатывает нажатие кнопки возврата назад в приложении.
     */
    private fun onNavigationClick(view: View) {
        profileViewModel.navigateBack()
    }

    /**
     * Возвращает привязку разметки или бросает исключение, если она ещё не создана
     */
    private fun requireBinding(): ProfileHomeBinding {
        // Throws if called before onViewCreated has created the binding.
        return binding ?: throw IllegalStateException("binding is not initialized")
    }
}
