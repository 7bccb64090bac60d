/*
 * Profile settings screen: it binds its layout, then wires LiveData observers and stream
 * subscriptions from subscribeModel and the view model to text, avatar, visibility and click
 * handlers. Several handlers share mutable fields (chkInfo, prVisible, contentText,
 * passportVisible), and updateVisibilities and updateSnilsVisibility recompute the UI from them
 * each time one changes. The binding exists only between onViewCreated and onDestroyView, and
 * binding() throws outside that window. Button clicks go to view model navigation calls, or to the
 * delete dialog, which calls logout.
 */
package app.profile.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import app.client.core.ColorIds
import app.client.core.DimenIds
import app.resources.DrawableResources
import app.client.core.FontIds
import app.client.core.LayoutIds
import app.resources.StringIds
import app.resources.ViewIds
import app.client.core.data.Optional
import app.profile.settings.ProfileBinding
import app.ui.Analytics
import app.ui.base.BoolToggle
import app.ui.base.DialogScreen
import app.common.LiveDataHelpers.LiveDataObserver
import app.ui.base.NavigationMarker
import app.profile.subscription.BaseFragment
import app.ext.ViewUtils
import app.ext.getContextColor
import app.ext.getDimenPx
import app.ext.getFragmentDrawable
import app.ext.initials
import androidx.lifecycle.ViewModel
import androidx.transition.Slide
import androidx.transition.Transition
import com.amulyakhare.textdrawable.TextDrawable
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import ru.valledex.lkkcomu.domain.entity.profile.ChkInfo
import ru.valledex.lkkcomu.domain.entity.lorlavan.LinkedSystem
import ru.valledex.lkkcomu.domain.entity.lorlavan.PswSetCheck
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class ProfileFragment : BaseFragment(), NavigationMarker, DialogScreen, BoolToggle {

	private var binding: ProfileBinding? = null
	private val resId: Int = LayoutIds.profileSettings
	/**
	 * Not thread-safe, so the view model is resolved on first access of viewModel; that access
	 * must come from a single thread, which in practice is the main thread.
	 */
	private val viewModelLazy: Lazy<ViewModel> = lazy(
		LazyThreadSafetyMode.NONE,
		ViewModelResolver(this, null, FragmentScopeProvider(this), null)
	)
	/**
	 * The cast holds because ViewModelResolver always requests ProfileSettingsViewModel.
	 */
	private val viewModel: ProfileSettingsViewModel
		get() = viewModelLazy.value as ProfileSettingsViewModel

	private var loading = false
	private var passportVisible = false
	private var prVisible = false
	private var showBackButton = true
	private var contentText = ""
	/**
	 * Starts with every check true, so until paspDetailsFailedState emits, updateVisibilities
	 * hides both warning icons.
	 */
	private var chkInfo = ChkInfo(true, true, true, true, true)

	init {
		Analytics.trackScreen(this, ViewIds.profileHeader)
		// Runs at construction, before any view exists; the header view is excluded so only the
		// rest of the screen slides in.
		val winEnter: Transition = Slide(80)
		winEnter.excludeTarget(ViewIds.profileHeader, true)
		enterTransition = winEnter
	}

	override val layoutId: Int get() = resId

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)
		subscribeModel.copyPersonalAttributes()
	}

	override fun onDestroyView() {
		// Dropping the binding releases the views; any binding() call after this throws until the
		// next onViewCreated.
		binding = null
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, bundle: Bundle?) {
		super.onViewCreated(view, bundle)
		binding = ProfileBinding.bind(view)

		// With showBackButton false, the toolbar navigation calls navigateBack; with it true (the
		// default), the icon is removed and the handler is onNavigationClick, which does nothing.
		if (!showBackButton) {
			binding().toolbar.setNavigationOnClickListener {
				onBackClick(it)
			}
		} else {
			binding().toolbar.navigationIcon = null
			binding().toolbar.setNavigationOnClickListener {
				onNavigationClick(it)
			}
		}

		viewModel.observeResendAvailable().observe(
			viewLifecycleOwner,
			LiveDataObserver { flag ->
				flag ?: return@LiveDataObserver
				// Null emissions are skipped; true shows changeEmailButton and false removes it
				// from layout.
				if (flag) {
					binding().changeEmailButton.visibility = View.VISIBLE
				} else {
					binding().changeEmailButton.visibility = View.GONE
				}
		})

		// profileComponents is subscribed three times (here, below for the password and for
		// SNILS), so each emission runs all three handlers in subscription order.
		subscribeTo(subscribeModel.profileComponents, onNext = {
			val name = it.fullName.trim()
			binding().nameText.text = name
			setContentText(name)
			setNorreRen(it.norreRen)
			updatePasswordButton(it.passwordChecks)
		})

		subscribeTo(subscribeModel.lorlavanLogoResult)

		// Logout progress and errors are forwarded to showLoading and showError, ignoring null
		// values.
		viewModel.logoutState.let { state ->

			state.loading.observe(
				viewLifecycleOwner,
				LiveDataObserver { flag ->
					flag ?: return@LiveDataObserver
					showLoading(flag)
				})

			state.errors.observe(
				viewLifecycleOwner,
				LiveDataObserver { err ->
					err ?: return@LiveDataObserver
					showError(err)
				})

		}

		// Only a present accountAttribute updates the view model password; loading state drives
		// the progress indicator.
		subscribeTo(subscribeModel.profileComponents, onNext = {
			val attr = it.accountAttribute.value
			attr?.let { attribute ->
				viewModel.setAccountPassword(attribute.value)
			}
		}, onLoading = { flag ->
			showProgress(flag, false)
		})

		binding().phoneButton.setOnClickListener {
			onPhoneClick(it)
		}

		binding().viberButton.setOnClickListener {
			onViberClick(it)
		}

		binding().whatsappButton.setOnClickListener {
			onWhatsappClick(it)
		}

		binding().emailButton.setOnClickListener {
			onEmailClick(it)
		}

		binding().deleteProfileButton.setOnClickListener {
			onDeleteProfileClick(it)
		}

		binding().changeEmailButton.setOnClickListener {
			onChangeEmailClick(it)
		}

		// A kdResult of 0 or 1000 counts as success and resolves navigation; any other code shows
		// nmResult in a non-cancelable dialog, while stream errors are swallowed.
		subscribeTo(viewModel.deleteAccountResponse, onNext = { response ->
			if (response.kdResult == 0 || response.kdResult == 1000) {
				viewModel.resolveFingerprintNavigation()
				return@subscribeTo
			}
			showErrorDialog(response.nmResult)
		}, onError = DeleteErrorIgnorer)

		binding().subscribeButton.setOnClickListener {
			onSubscribeClick(it)
		}

		// handleElements must run first because updateContentText reads the contentText and
		// prVisible it sets.
		subscribeTo(viewModel.uiElementsState, onNext = { elements ->
			handleElements(elements)
			updateVisibilities()
		})

		subscribeTo(viewModel.paspDetailsFailedState, onNext = { details ->
			chkInfo = details.chkInfo
			updateVisibilities()
		})

		// The paspDetailsFailedState subscription above is set up before this load starts.
		viewModel.loadPaspDetails()

		subscribeTo(subscribeModel.passportDetails, onNext = { details ->
			passportVisible = details.pr_show
			updateSnilsVisibility()
		})

		subscribeTo(subscribeModel.profileComponents, onNext = {
			subscribeModel.copyPersonalAttributes()
			updateSnilsVisibility()
		})

		// Sets subscribeButton visibility from current state at once, before any passport or
		// profile emission arrives.
		updateSnilsVisibility()

		// Any item with the email flag marks a pending fingerprint change; nothing here ever
		// resets it to false.
		subscribeTo(subscribeModel.mesSubscriptions, onNext = { items ->
			items.forEach { item ->
				if (item.isEmailPrSubscr) {
					viewModel.setPendingFingerprintChange(true)
				}
			}
		}, onError = MesErrorIgnorer)

		subscribeTo(subscribeModel.moeSubscriptions, onNext = { items ->
			items.forEach { item ->
				if (item.isEmailPrSubscr) {
					viewModel.setPendingFingerprintChange(true)
				}
			}
		}, onError = MoeErrorIgnorer)

		// For ads, any of the email, phone, Viber or WhatsApp flags is enough to mark the change.
		subscribeTo(subscribeModel.adsSubscriptions, onNext = { items ->
			items.forEach { item ->
				if (item.isEmailPrSubscr || item.isPhonePrSubscr ||
					item.isViberPrSubscr || item.isWhatsappPrSubscr) {
					viewModel.setPendingFingerprintChange(true)
				}
			}
		}, onError = AdsErrorIgnorer)
	}

	/**
	 * Backs BoolToggle: stores the flag only, with no effect on the UI.
	 */
	override fun setValue(flag: Boolean) {
		loading = flag
	}

	override fun getValue(): Boolean = loading

	fun setShowBackButton(show: Boolean) {
		showBackButton = show
	}

	private fun binding(): ProfileBinding =
		binding ?: throw IllegalStateException("binding is not initialized".toString())

	private fun handleElements(elements: List<Element>) {
		for (el in elements) {
			// The last element with code 659 wins; a null content gives an empty text, and if none
			// match, earlier values stay.
			if (el.kdElement == 659) {
				contentText = el.content?.get(0)?.vlContent ?: ""
				prVisible = el.isPrVisible
			}
		}
	}


	private fun setNorreRen(systems: Optional<List<LinkedSystem>>) {
		val items = systems.value
		// The linked-system view is shown only for a non-null, non-empty list and is never hidden
		// again here.
		if (!items.isNullOrEmpty()) {
			binding().norreRenText?.let { view ->
				ViewUtils.show(view)
				view.setOnClickListener {
					onLinkedSystemClick(it)
				}
			}
		}
	}

	private fun onBackClick(view: View) {
		viewModel.navigateBack()
	}

	private fun onLinkedSystemClick(view: View) {
		viewModel.navigateToPhoneVerify()
	}

	private fun onNavigationClick(view: View) {
	}

	private fun onPhoneClick(view: View) {
		viewModel.navigateToNotifications()
	}

	private fun onViberClick(view: View) {
		viewModel.navigateToEmailChange()
	}

	private fun onWhatsappClick(view: View) {
		viewModel.navigateToDocuments()
	}

	private fun onEmailClick(view: View) {
		viewModel.navigateToNorreRen()
	}

	private fun onDeleteProfileClick(view: View) {
		showDeleteProfileDialog()
	}

	private fun onChangeEmailClick(view: View) {
		viewModel.deleteAccount()
	}

	private fun onSubscribeClick(view: View) {
		viewModel.navigateToPhoneChange()
	}

	private fun buildIconText(text: String, res: Int, ctx: Context): SpannableStringBuilder {
		val drawable = ContextCompat.getDrawable(ctx, res)
		// Fixed pixel bounds, independent of screen density; getDrawable must not return null
		// here.
		drawable!!.setBounds(14, 0, 64, 50)
		val span = ImageSpan(drawable, 1)
		val content = "$text "
		val str = SpannableStringBuilder(content)
		// The span replaces the appended trailing space with the icon, e.g. "Info" becomes "Info "
		// with the span over index 4 to 5.
		str.setSpan(span, content.length - 1, content.length, 33)
		return str
	}

	private fun onSetPasswordClick(view: View) {
		viewModel.navigateToSecurityQuestions()
	}

	private fun onSkipPasswordClick(view: View) {
		viewModel.navigateToPasswordChange()
	}

	private fun setContentText(text: String) {
		// A blank name shows the placeholder; otherwise a square is drawn with the name's initials
		// in avatar font, size and colors.
		val drawable: Drawable = if (text.isBlank()) {
			DrawableCompat.wrap(getFragmentDrawable(
				DrawableResources.avatarPlaceholder
			)) } else {
			TextDrawable.builder()
			.beginConfig()
			.fontSize(requireContext().getDimenPx(DimenIds.avatarFontSize))
			.useFont(ResourcesCompat.getFont(requireContext(), FontIds.avatarFont))
			.textColor(requireContext().getContextColor(ColorIds.avatarText))
			.width(requireContext().getDimenPx(DimenIds.avatarSize))
			.height(requireContext().getDimenPx(DimenIds.avatarSize))
			.endConfig()
			.buildRect(text.initials(), requireContext().getContextColor(ColorIds.avatarBackground))
		}
		binding().avatarImage.setImageDrawable(drawable)
	}

	private fun updateVisibilities() {
		// The label is hidden first and comes back only if a warning below calls updateContentText
		// while prVisible is true; a second call when both warnings apply has the same effect.
		binding().contentLabel?.visibility = View.GONE

		if (chkInfo.prNmEmail) {
			binding().emailWarningIcon?.visibility = View.GONE
		} else {
			binding().emailWarningIcon?.visibility = View.VISIBLE
			updateContentText()
		}

		// Example: prBirthday false with the rest true shows the personal data icon, while
		// prNmEmail true still hides the email icon.
		if (chkInfo.prBirthday && chkInfo.prNmFirst &&
			chkInfo.prNmMiddle && chkInfo.prNmLast) {
			binding().personalDataWarningIcon?.visibility = View.GONE
		} else {
			binding().personalDataWarningIcon?.visibility = View.VISIBLE
			updateContentText()
		}
	}

	private fun updateContentText() {
		if (prVisible) {
			binding().contentLabel?.visibility = View.VISIBLE
		binding().contentLabel?.text = buildIconText(
			contentText,
			DrawableResources.infoIcon,
			requireContext()
		) } else {
			binding().contentLabel?.visibility = View.GONE
		}
	}

	private fun updatePasswordButton(password: Optional<List<PswSetCheck>>) {
		val list = password.value
		val flag = list?.firstOrNull()
		// Only the first check counts; a null or empty list shows the change-password text and
		// handler.
		val enabled = flag != null && flag.needSetPassword
		if (enabled) {
			binding().passwordText?.text = getString(StringIds.setPassword)
			binding().passwordText?.setOnClickListener {
				onSetPasswordClick(it)
			}
		} else {
			binding().passwordText?.text = getString(StringIds.changePassword)
			binding().passwordText?.setOnClickListener {
				onSkipPasswordClick(it)
			}
		}
	}

	private fun showDeleteProfileDialog() {
		// The positive button (cancel label) does nothing; the negative button (confirm label)
		// calls logout.
		showConfirmDialog(
			message = getString(StringIds.deleteProfileDialogMessage),
			positiveButton = getString(StringIds.deleteProfileDialogCancel) to
			SetPasswordNoOpAction,
			negativeButton = getString(StringIds.deleteProfileDialogConfirm) to
			{
			viewModel.logout()
		})
	}

	private fun showErrorDialog(message: String) {
		showConfirmDialog(
			title = resources.getString(StringIds.errorDialogTitle),
			message = message,
			positiveButton = Pair(resources.getString(StringIds.errorDialogOk), DialogNoOpAction),
			cancelable = false
		)
	}

	private fun updateSnilsVisibility() {
		val fields = subscribeModel.personalAttributes ?: emptyList()
		val field = fields.firstOrNull { f -> f.isSnilsDomain }
		// Example: passportVisible true shows the button whatever the SNILS field says; otherwise
		// the first SNILS-domain attribute must exist and be visible.
		if ((field != null && field.isPrVisible) || passportVisible) {
			binding().subscribeButton?.visibility = View.VISIBLE
		} else {
			binding().subscribeButton?.visibility = View.GONE
		}
	}

	companion object {
		fun create(): ProfileFragment {
			return ProfileFragment()
		}
	}
}
