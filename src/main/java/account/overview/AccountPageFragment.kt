/*
 * Shows one account's page: the balance, the notification button and unread badge, a banner, a
 * gift button, the payment and indications actions and a budget icon. AccountOverviewViewModel is
 * built from the two bundle arguments set by newInstance. Its LiveData streams are observed in
 * onViewCreated and written into the view binding, and clicks call back into view model methods.
 * onViewCreated registers observers and click listeners before calling getLsInfo, so every result
 * that loading produces has a listener. onDestroyView drops the binding and the cached
 * notification description.
 */
package account.overview

import accounts.overview.AccountTabListener
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import app.accounts.serviceicon.BalanceColorMapper
import app.accounts.serviceicon.BalanceFormatter
import app.databinding.ItemPageAccountBinding
import app.ext.dpToPx
import app.ext.getFragmentColor
import app.ext.getFragmentString
import app.ext.lazyNone
import app.ext.replaceFlatAbbrev
import app.ext.setGone
import app.ext.setInvisible
import app.ext.setVisible
import app.ext.visible
import q.b.b.a0.format.ChannelMode
import app.ranking.web.promo.PromoDialogFragment
import app.ui.base.BaseMvpFragment
import app.ui.base.DialogScreen
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElement
import ru.valledex.lkkcomu.presentation.screen.payment.promo.model.PromoEventUi
import ui.giftbutton.GiftButton

/**
 * Acts as the account page, the root view's touch listener and the listener for promo dialogs
 * opened from childFragmentManager.
 */
class AccountPageFragment : BaseMvpFragment(), DialogScreen, View.OnTouchListener,
    PromoDialogFragment.Listener {

    override val layoutResource: Int = R.layout.item_page_account

    /**
     * Set in onViewReady and cleared in onDestroyView, so the fragment holds no views after its
     * view is destroyed.
     */
    private var _binding: ItemPageAccountBinding? = null

    /**
     * Holds the notification button's original content description, so each badge update builds on
     * that text instead of appending to the last result; reset with the view.
     */
    private var notificationBaseDescription: String? = null

    // Falls back to binding the current view when the cached binding is missing
    private val binding: ItemPageAccountBinding
        get() = try {
            // requireNotNull throws when the cache is empty; the catch then binds a new binding
            // each time it is read, and requireView throws if no view exists.
            requireNotNull(_binding)
        } catch (exp: Exception) {
            ItemPageAccountBinding.bind(requireView())
        }

    /**
     * Missing arguments fall back to an empty account number and provider id 0; requireArguments
     * throws if the fragment has no arguments bundle.
     */
    private val viewModel: AccountOverviewViewModel by viewModel {
        requireArguments().run {
            parametersOf(
                getString("accountNumber", ""),
                getInt("accountKdProviderId", 0)
            )
        }
    }

    /**
     * Built once, on first use, by bindBalance: a 150 ms fade plus a 200 ms bounds change that
     * skips the two excluded view ids.
     */
    private val transition: TransitionSet by lazyNone {
        TransitionSet().apply {
            addTransition(Fade().apply { setDuration(150L) })
            addTransition(ChangeBounds().apply {
                setDuration(200L)
                excludeTarget(R.id.transition_exclude_primary, true)
                excludeTarget(R.id.transition_exclude_secondary, true)
            })
        }
    }

    @Suppress("ComplexMethod", "LongMethod")
    private fun observeData() {
        // Only a non-null result from getContentIfNotHandled opens promo dialogs, each applied
        // through onApplyPromoEvent.
        viewModel.promoEvents.observeNotNull(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { list ->
                showPromoEventList(list, viewModel::onApplyPromoEvent)
            }
        }
        // peekContent reapplies the current banner on every emission; null content hides the
        // banner container.
        viewModel.bannerElementData.observeNotNull(viewLifecycleOwner) { event ->
            event.peekContent()?.let { content ->
                showBanner(content)
            } ?: hideBanner()
        }
        viewModel.promoUrlData.observeNotNull(viewLifecycleOwner) { value ->
            value.getContentIfNotHandled()?.run {
                startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(this@run) })
            }
        }
        // Sets the warning icon from the flag; the icon is nullable in the binding, so it may be
        // absent.
        viewModel.budgetVisibility.observeNotNull(viewLifecycleOwner) { visible ->
            binding.iconZenraFenWarning.setVisible(visible)
        }
        // The budget icon depends on three sources: this flag, the account info and the section
        // element. Each source re-runs updateBudgetIcon, so the icon appears once the last of the
        // three arrives.
        viewModel.prShowBudget.observeNotNull(viewLifecycleOwner) {
            updateBudgetIcon()
        }
        viewModel.mesAccountInfoLiveData.observeNotNull(viewLifecycleOwner) { mesAccountInfo ->
            viewModel.setMesAccountInfo(mesAccountInfo)
            updateBudgetIcon()
        }
        observeState(viewModel.sectionElementData, {
            updateBudgetIcon()
        })
    }

    @Suppress("ComplexMethod", "LongMethod")
    private fun observeAccountState() {
        observeState(viewModel.navigateEvent)
        viewModel.accountData.run {
            // While loading, the progress views are shown and the hint and content are made
            // invisible, which keeps their layout space; after loading this is reversed.
            loading.observeNotNull(viewLifecycleOwner) { isLoading ->
                binding.itemAccountPageProgressBar.setGone(!isLoading)
                binding.itemAccountPageProgressBarContainer.setGone(!isLoading)
                binding.payStateHintLayout.setInvisible(isLoading)
                binding.contentGroup.setInvisible(isLoading)
            }
            errors.observeNotNull(viewLifecycleOwner) { throwable ->
                showError(throwable)
            }
            data.observeNotNull(viewLifecycleOwner) { account ->
                bindAccount(account)
            }
        }
        viewModel.indicatorAndPayData.run {
            loading.observeNotNull(viewLifecycleOwner) { isLoading ->
                //doNothing
            }
            // On failure both actions are hidden, and setViewVisibility also hides the separator
            // between them.
            errors.observeNotNull(viewLifecycleOwner) { throwable ->
                showError(throwable)
                setViewVisibility(binding.itemAccountPagePayment, false)
                setViewVisibility(binding.itemAccountPageIndications, false)
            }
            // For example, payAvail true and indAvail false leave payment visible, while
            // indications and the separator become GONE.
            data.observeNotNull(viewLifecycleOwner) { data ->
                setViewVisibility(binding.itemAccountPagePayment, data.getPayAvail())
                setViewVisibility(binding.itemAccountPageIndications, data.getIndAvail())
                // When accountKind is 6, indications stay hidden whatever getIndAvail returns.
                if (viewModel.accountKind == 6) {
                    setViewVisibility(binding.itemAccountPageIndications, false)
                }
            }
        }
        viewModel.errorData.observeNotNull(viewLifecycleOwner) { error ->
            showError(error)
        }
        viewModel.paymentBannerTitle.run {
            data.observeNotNull(viewLifecycleOwner) { title ->
                binding.itemAccountPagePayment.actionText = title
            }
            errors.observeNotNull(viewLifecycleOwner) { throwable ->
                showError(throwable)
            }
        }
        viewModel.giftButtonData.run {
            data.observeNotNull(viewLifecycleOwner) { data ->
                showGiftButton(data)
            }
            errors.observeNotNull(viewLifecycleOwner) { throwable ->
                showError(throwable)
            }
        }
        // Errors from detailsEvent are dropped by the empty handler.
        observeState(
            viewModel.detailsEvent,
            onError = { }
        )
    }

    /**
     * The group name and the info view both open account information; the balance and its details
     * view both open balance details.
     */
    private fun setClickListeners() {
        with(binding) {
            itemAccountPagePayment.setOnClickListener {
                viewModel.onPaymentAccountClick()
            }
            itemAccountPageIndications.setOnClickListener {
                viewModel.onTransmissionAccountClick()
            }
            itemAccountGroupName.setOnClickListener {
                viewModel.openAccountInformation()
            }
            itemAccountInfo.setOnClickListener {
                viewModel.openAccountInformation()
            }
            iconBudget?.setOnClickListener {
                viewModel.openBillsHistory()
            }
            itemAccountBalance.setOnClickListener {
                viewModel.openBalanceDetails()
            }
            itemAccountBalanceDetails.setOnClickListener {
                viewModel.openBalanceDetails()
            }
            iconZenraFenWarning?.setOnClickListener {
                viewModel.openScheduledInspections()
            }
            // Every touch on the root is routed to onTouch.
            requireView().setOnTouchListener(this@AccountPageFragment)
        }
    }

    @SuppressLint("ClickableViewAccessibility", "NonConstantResourceId")
    override fun onViewReady() {
        super.onViewReady()
        // Caches the binding that the binding getter returns until onDestroyView.
        _binding = ItemPageAccountBinding.bind(requireView())
        arguments?.run {
            // getInt yields 0 when the key is missing, and the id is then checked against the set.
            val providerId = getInt("accountKdProviderId")
            if (AccountOverviewViewModel.notificationProviderIds.contains(providerId)) {
                // The end margin of 16 dp leaves room for the notification view that is made
                // visible below.
                binding.itemAccountInfo.layoutParams.apply {
                    this as ConstraintLayout.LayoutParams
                    this.marginEnd = 16.dpToPx()
                }
                binding.itemAccountPageNotification.visible()
            }
        }
    }

    override fun onDestroyView() {
        // Both fields are cleared before super so no view reference outlives the view.
        _binding = null
        notificationBaseDescription = null
        super.onDestroyView()
    }

    @Suppress("DEPRECATION")
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // Only ACTION_DOWN tells the parent, if it is an AccountTabListener, to call
        // onTabsChanged. Returning true for every event consumes the whole gesture.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val listener = (parentFragment as? AccountTabListener)
            listener?.onTabsChanged()
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
        observeAccountState()
        setClickListeners()
        viewModel.getLsInfo()
    }

    override fun onPromoEventUpdated(promoEvent: PromoEventUi) {
        // Alt events do nothing here; Mir events are handed to the view model.
        if (promoEvent is PromoEventUi.Alt) {
            //not implemented
        } else if (promoEvent is PromoEventUi.Mir) {
            viewModel.openPromoEvent(promoEvent)
        }
    }

    @Suppress("ComplexMethod")
    private fun bindAccount(account: Account) {
        account.nmLsGroup?.run {
            binding.itemAccountGroupName.text = this
            binding.itemAccountGroupName.contentDescription =
                getString(R.string.cd_account_group) + account.nmLsGroup?.replaceFlatAbbrev(requireContext())
        }
        // For providers in notificationProviderIds the notification click opens the account
        // screen; for all other providers it opens notifications.
        val onFabCLick: () -> Unit = if (AccountOverviewViewModel.notificationProviderIds.contains(account.kdProvider)) {
            viewModel::openAccountScreen
        } else {
            viewModel::openNotifications
        }
        // The same membership test decides whether the unread badge is shown; showNotifications
        // runs for every provider.
        val isFullVersion = AccountOverviewViewModel.notificationProviderIds.contains(account.kdProvider)
        if (isFullVersion) {
            showUnreadBadge(account, onFabCLick)
        }
        showNotifications(account, onFabCLick)
        bindBalance(account)
    }

    private fun bindBalance(account: Account) {
        // Starts the transition before the title and value change, so those changes animate.
        TransitionManager.beginDelayedTransition(binding.root, transition)
        val contentDescription = StringBuilder()
        when (account.kdProvider) {
            2,
            6 -> {
                // For providers 2 and 6 the title follows the sign of the balance: 0 is not > 0,
                // so a zero balance gets the negative title. Other providers use the title from
                // detailsMes when it is present.
                val sign = if (account.balance > 0) R.string.balance_positive_title else R.string.balance_negative_title
                binding.itemAccountBalanceTitle.text = getFragmentString(sign)
                contentDescription.append(getFragmentString(sign))
            }
            else -> account.detailsMes?.nmTitle?.let { title ->
                binding.itemAccountBalanceTitle.text = title
                contentDescription.append(title)
            }
        }
        bindBalanceValue(account)
        // The accessibility text joins the title, the raw balance and the currency string; for a
        // title T and balance 120, it reads T120 followed by the currency.
        contentDescription.append(account.balance).append(getString(R.string.cd_balance_currency)).toString()
            .also { binding.payStateHintLayout.contentDescription = it }
    }

    private fun bindBalanceValue(account: Account) {
        // The color comes from the balance and the ChannelMode parsed from balanceFormat. The same
        // mode formats the displayed text.
        val balanceColorMapper = BalanceColorMapper(account.balance)
        val channelMode = ChannelMode.fromValue(account.balanceFormat)
        val balanceColor = balanceColorMapper.getBalanceColor(channelMode)
        BalanceFormatter(account.balance.toDouble())
            .formatBalance(ChannelMode.fromValue(account.balanceFormat), requireContext())
            .let { formattedBalance ->
                binding.itemAccountBalance.setTextColor(getFragmentColor(balanceColor))
                binding.itemAccountBalance.text = formattedBalance
            }
    }

    /**
     * Shows the icon only when hasPrShowBudget is true, getPrBudget equals 1 and the section
     * element's isPrVisible is true. The method never hides the icon.
     */
    private fun updateBudgetIcon() {
        if (viewModel.hasPrShowBudget()) {
            val mesAccInformation = viewModel.getMesAccountInfo()
            if (mesAccInformation?.getPrBudget() == 1) {
                val element = viewModel.sectionElementData.data.value
                element?.isPrVisible?.let { isVisibleAccountGarbageScheduleMenu ->
                    if (isVisibleAccountGarbageScheduleMenu) {
                        binding.iconBudget?.visible()
                    }
                }
            }
        }
    }

    private fun showNotifications(account: Account, onCLick: () -> Unit) {
        account.notifications?.let { notifications ->
            val unreadNotifications = notifications.filter { !it.prReaded }
            if (unreadNotifications.isNotEmpty()) {
                binding.itemAccountPageButton.visible()
                // Uses the notifications header text and critical marker when a header exists;
                // otherwise it uses the first unread notification's nmHeader and leaves the
                // critical marker unchanged.
                account.notificationsHeader?.let { notificationHeader ->
                    binding.itemAccountPageButtonText.text = notificationHeader.notificationsHeader
                    binding.itemAccountPageButtonCritical.setVisible(notificationHeader.isCritical)
                } ?: run {
                    binding.itemAccountPageButtonText.text = unreadNotifications.first().nmHeader
                }
                binding.itemAccountPageButton.setOnClickListener { onCLick.invoke() }
            }
        }
    }

    private fun showBanner(element: BannerElement) {
        binding.lsBannerElementContainer.setGone(false)
        // The banner's link callback goes to setPromoUrl and its close callback goes to
        // onBannerElementClose.
        binding.lsBannerElementContainer.bindBannerElement(
            element,
            getString(R.string.cd_banner_static),
            viewModel::setPromoUrl,
            viewModel::onBannerElementClose
        )
    }

    private fun hideBanner() {
        binding.lsBannerElementContainer.setGone(true)
    }

    /**
     * A null view is ignored. Hiding either action also hides the shared separator, and showing an
     * action does not restore it.
     */
    private fun setViewVisibility(view: View?, visible: Boolean) {
        when(visible) {
            true -> view?.visibility = View.VISIBLE
            else -> {
                view?.visibility = View.GONE
                binding.actionsSeparator.visibility = View.GONE
            }
        }
    }

    private fun showUnreadBadge(account: Account, onCLick: () -> Unit) {
        // With a count of 3, the badge shows 3 and the description becomes the cached base text, a
        // fixed phrase and 3. A count of 0 leaves the badge as it was.
        if (account.notificationsUnreadCount > 0) {
            binding.unreadNotificationsCountIv.text = account.notificationsUnreadCount.toString()
            binding.unreadNotificationsCountIv.visible()
            val baseDescription = notificationBaseDescription
                ?: "${binding.itemAccountPageNotification.contentDescription}".also { notificationBaseDescription = it }
            binding.itemAccountPageNotification.contentDescription = "$baseDescription есть непрочитанные сообщения ${
                account.notificationsUnreadCount
            }"
        }
        // The click handler is set even when nothing is unread.
        binding.itemAccountPageNotification.setOnClickListener { onCLick.invoke() }
    }

    private fun showGiftButton(button: GiftButton) {
        // A hidden gift button is left as it is; this method only ever shows it.
        if (button.isVisible) {
            binding.itemAccountGiftButton.visible()
            binding.itemAccountGiftButtonText.text = button.link
            binding.itemAccountGiftButton.setOnClickListener {
                viewModel.onGiftButtonClick(button)
            }
        }
    }

    private fun showPromoEventList(
        list: List<PromoEventUi>,
        onPromoEventUpdated: (PromoEventUi) -> Unit
    ) = list.forEach { promoEvent ->
        when(promoEvent) {
            is PromoEventUi.Mir -> {
                // Each Mir event is first passed to the callback and then shown in its own dialog
                // without a tag; Alt events are skipped.
                onPromoEventUpdated.invoke(promoEvent)
                PromoDialogFragment.newInstance(promoEvent).show(childFragmentManager, null)
            }
            is PromoEventUi.Alt -> {
                //not implemented
            }
        }
    }

    companion object {

        /**
         * These bundle keys must match those read by the viewModel factory and onViewReady.
         */
        fun newInstance(accountNumber: String, accountKdProviderId: Int): AccountPageFragment =
            AccountPageFragment().apply {
                arguments = Bundle().apply {
                    putString("accountNumber", accountNumber)
                    putInt("accountKdProviderId", accountKdProviderId)
                }
            }
    }
}
