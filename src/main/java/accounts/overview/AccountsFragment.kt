/*
 * Shows a pager of account and contract tabs backed by a shared AccountViewModel, along with an
 * empty-profile layout, two kinds of banners and warning dialogs. onViewCreated first wires click
 * and page listeners, then subscribes to the view model's LiveData and side-effect streams, and
 * finally looks up the pager, tab strip and banner views by id into nullable fields. Each account
 * list update hides either the accounts layout or the empty-profile layout, drops all child
 * fragments, and rebuilds the pager adapter and tab strip. Two separate streams set the view
 * model's loading and catalog-open flags, and together those flags decide whether the
 * empty-profile help views show. A payment redirect can be passed in through newInstance arguments
 * and is forwarded once in onCreate.
 */
package accounts.overview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.R
import app.databinding.FragmentAccountsBinding
import app.data.resources.CommonResources
import app.ui.base.BaseMvpFragment
import app.ui.base.DialogScreen
import account.viewmodel.AccountViewModel
import account.viewmodel.ServiceSource
import app.ui.screen.accounts.overview.pager.AccountsPagerAdapter
import app.ext.getDrawableCompat
import app.util.ext.gone
import app.ext.toSpannedHtml
import app.core.live.ImageDrawableSpec.ResourceDrawable
import app.util.loadImage
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.PowerSupplyInfoVisibilityResponse
import ru.valledex.lkkcomu.data.api.model.response.notifyKsgOverPay.NotifyKsgOverPay
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarning
import ru.valledex.lkkcomu.domain.interactor.payment.PaymentRedirect
import ru.valledex.lkkcomu.model.pojo.`in`.BannerLegacy
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElement
import ru.valledex.lkkcomu.presentation.screen.accounts.banner.BannerViewOriginalAspectRatio
import ru.valledex.lkkcomu.presentation.screen.accounts.tab_layout.RecyclerTabLayout

/**
 * Acts as the AccountTabListener, so every tab change clears banners in the view model.
 */
class AccountsFragment : BaseMvpFragment(), DialogScreen, AccountTabListener {

	@Suppress("MemberVisibilityCanBePrivate")
	@LayoutRes
	override val layoutResource = R.layout.fragment_accounts

	/**
	 * sharedViewModel scopes the view model to the host activity through Koin, so its state is
	 * shared with other fragments of that activity.
	 */
	private val viewModel by sharedViewModel<AccountViewModel>()

	private val config by inject<CommonResources>()

	/**
	 * Set in onViewReady and read through the binding getter, which falls back to binding the
	 * current view when this is still null.
	 */
	private var viewBinding: FragmentAccountsBinding? = null

	/* Tabs */
	private var pagerAdapter: AccountsPagerAdapter? = null
	/**
	 * Filled by bindViews; pagerRequired throws IllegalStateException while this is null.
	 */
	private var pager: ViewPager? = null
	private var tabLayout: RecyclerTabLayout? = null

	/* Banner */
	private var bannerContainer: ConstraintLayout? = null
	/**
	 * bannerView shows BannerElement items through showBannerElement, while the container, alt
	 * text, image and close button belong to the legacy banner driven by showBanner.
	 */
	private var bannerView: BannerViewOriginalAspectRatio? = null
	private var bannerAltText: TextView? = null
	private var bannerImage: ImageView? = null
	private var bannerCloseButton: ImageButton? = null

	/**
	 * Stores the looked-up views in the nullable fields; onViewCreated calls this after listener
	 * and observer setup, so these fields are read only inside later callbacks.
	 */
	fun bindViews(view: View) {
		view.let {
			pager = it.findViewById(R.id.accounts_pager)
			tabLayout = it.findViewById(R.id.pager_tab_layout)
			bannerContainer = it.findViewById(R.id.banner_container)
			bannerView = it.findViewById(R.id.aspect_ratio_banner_view)
			bannerAltText = it.findViewById(R.id.banner_alt_text)
			bannerImage = it.findViewById(R.id.banner_image)
			bannerCloseButton = it.findViewById(R.id.banner_close_button)
		}
	}

	private fun pagerRequired(): ViewPager = pager ?: throw IllegalStateException("binding is not initialized")

	/**
	 * Binds to the already inflated view and creates the pager adapter on childFragmentManager, so
	 * account pages become child fragments of this one; the add button's background and icon come
	 * from the injected CommonResources.
	 */
	override fun onViewReady() {
		viewBinding = FragmentAccountsBinding.bind(requireView())
		pagerAdapter = AccountsPagerAdapter(childFragmentManager)
		binding.accounts.accountsAddTrigger.apply {
			background = getDrawableCompat(config.addButtonBackground)
			setImageResource(config.addButtonIcon)
		}
		binding.accounts.accountsPager.setPagingEnabled(true)
	}

	/**
	 * Returns the stored binding; when it is null, requireNotNull throws and the catch binds the
	 * current view again without storing it, so each such access builds a new binding, and
	 * requireView throws if there is no view.
	 */
	private val binding: FragmentAccountsBinding
		get() {
			return try {
				requireNotNull(viewBinding)
			} catch (e: Exception) {
				FragmentAccountsBinding.bind(requireView())
			}
		}

	private fun hideBannerContainer() {
		bannerContainer?.visibility = View.GONE
	}

	private fun hideBannerView() {
		bannerView?.gone(true)
	}

	fun observeViewModel() {
		// A null event or a null result from getContentIfNotHandled skips the dialogs entirely.
		viewModel.getZenraFenWarnings().observe(viewLifecycleOwner) {
			it?.getContentIfNotHandled()?.also(::showZenraFenDialogs)
		}

		viewModel.getNotifyKsgOverPayWarnings().observe(viewLifecycleOwner) {
			it?.getContentIfNotHandled()?.also(::showKsgOverPayDialogs)
		}

		viewModel.getAccountItems().observe(viewLifecycleOwner) {
			it?.also(::updateAccounts)
		}

		// Moves the pager to the index from the view model, which in turn fires onPageSelected and
		// reports that index back through selectAccount.
		viewModel.getSelectedIndexEvent().observe(viewLifecycleOwner) {
			it?.also { index ->
				pagerRequired().setCurrentItem(index)
			}
		}

		// Opens the URL with an ACTION_VIEW intent; startActivity throws ActivityNotFoundException
		// when no app handles it.
		viewModel.getUrlEvent().observe(viewLifecycleOwner) {
			it?.getContentIfNotHandled()?.also { url ->
				startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
			}
		}

		viewModel.getErrorEvents().observe(viewLifecycleOwner) {
			it?.getContentIfNotHandled()?.also(::showError)
		}

		viewModel.getAddContractEvent().observe(viewLifecycleOwner) {
			it?.getContentIfNotHandled()?.also {
				showPopupMenu(binding.accounts.accountsAddTrigger, R.menu.accounts_add_menu)
			}
		}

		// The value is stored as the loading flag, then the empty-state views are recomputed from
		// it together with the catalog flag.
		viewModel.getPowerContractMobile().observe(viewLifecycleOwner) {
			it?.also { show ->
				viewModel.setLoading(show)
				updateEmptyState()
			}
		}

		viewModel.getDordaTixInfoText().observe(viewLifecycleOwner) {
			it?.also { infoText ->
				binding.emptyProfile.emptyProfileInfo.text = infoText
			}
		}
	}

	fun observeEvents() {
		// An empty legacy banner result hides the container; otherwise value!! relies on a
		// non-empty result carrying a value.
		sideEffect(
			viewModel.getBannerLegacyResult(),
			{
				when {
					it.isEmpty() -> hideBannerContainer()
					else -> showBanner(it.value!!)
				}
			},
			{ }
		)

		// Only the first BannerElement is shown; an empty list hides bannerView.
		sideEffect(
			viewModel.getBannerElements(),
			{ bannerList: List<BannerElement> ->
				if (bannerList.isEmpty()) {
					hideBannerView()
				} else {
					showBannerElement(bannerList.first())
				}
			},
			{ }
		)

		sideEffect(viewModel.getAccountsResult())

		sideEffect(viewModel.messageResult, ::showMessage)

		// The response's flag becomes the view model's catalog-open flag, which updateEmptyState
		// combines with the loading flag.
		sideEffect(
			viewModel.getPowerSupplyInfoVisibility(),
			{ response: PowerSupplyInfoVisibilityResponse ->
				viewModel.setCatalogOpen(response.getPrPowerSupplyTempLs())
				updateEmptyState()
			}
		)
	}

	fun setupListeners() {
		// Every page selection, whether from a swipe or from setCurrentItem, is reported to the
		// view model as the selected account index.
		binding.accounts.accountsPager.addOnPageChangeListener(
			object : ViewPager.OnPageChangeListener {
				override fun onPageScrolled(
					positionProfile: Int,
					positionOffset: Float,
					positionOffsetPixels: Int
				) {
				}

				override fun onPageSelected(position: Int) {
					viewModel.selectAccount(position)
				}

				override fun onPageScrollStateChanged(state: Int) {
				}
			}
		)

		binding.accounts.accountsAddTrigger.setOnClickListener(::onAddClick)

		binding.emptyProfile.emptyProfileAddButton.setOnClickListener(::onPaymentClick)

		// Hidden when canAddContract returns false; its click goes to onCancelClick, which opens
		// payment history.
		binding.emptyProfile.emptyProfileAddContract.run {
			gone(viewModel.canAddContract().not())
			setOnClickListener(::onCancelClick)
		}

		binding.emptyProfile.emptyProfileHelp.setOnClickListener(::onHelpClick)
	}

	override fun onTabsChanged() {
		viewModel.clearBanners()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Fragment arguments are restored on recreation, so an attached redirect is passed to the
		// view model only on the first onCreate.
		arguments?.takeIf { savedInstanceState == null }?.getParcelable<PaymentRedirect>(ARG_PAYMENT_REDIRECT)?.let(viewModel::redirectToPayment)
	}

	/**
	 * Listeners and observers are registered before bindViews fills the pager, tab and banner
	 * fields.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupListeners()
		observeEvents()
		observeViewModel()
		bindViews(view)
	}

	/**
	 * Shows exactly one of the two layouts: the accounts layout when there are items, the
	 * empty-profile layout when the list is empty.
	 */
	private fun updateAccounts(newList: List<ServiceSource>) {
		/* Update empty profile view visibility directly */
		binding.emptyProfile.emptyProfileLayout.gone(newList.isNotEmpty())
		binding.accounts.accountsLayout.gone(newList.isEmpty())
		/* Clear old fragments */
		val ft = childFragmentManager.beginTransaction()
		childFragmentManager.fragments.forEach(ft::remove)
		ft.commit()
		pagerAdapter?.let { pagerAdapter ->
			pagerAdapter.setItems(newList)
			pagerRequired().adapter = pagerAdapter
			// A fresh tab adapter over the pager is built on every update; the safe call skips it
			// while tabLayout is still null.
			AccountsTabAdapter(pagerRequired(), requireContext()).let {
				tabLayout?.setUpWithAdapter(it)
			}
			// Restores the view model's selected index, skipped for an empty list where no page
			// exists; for example, three accounts with selected index 1 open on the second page.
			if (newList.isNotEmpty()) {
				pagerRequired().currentItem = viewModel.getSelectedIndex()
			}
		}
	}

	/**
	 * Inflates the menu in a themed context so PopupMenuStyle applies; add_contract opens the
	 * contracts screen, show_contracts opens payment history, and returning true marks every click
	 * as handled.
	 */
	private fun showPopupMenu(view: View, @MenuRes menuRes: Int) {
		val theme = R.style.PopupMenuStyle
		val wrapper = ContextThemeWrapper(requireContext(), theme)
		PopupMenu(wrapper, view).apply {
			menuInflater.inflate(menuRes, menu)
			setOnMenuItemClickListener { menuItem ->
				when (menuItem.itemId) {
					R.id.add_contract -> viewModel.openContractsScreen()
					R.id.show_contracts -> viewModel.openPaymentHistory()
				}
				true
			}
			show()
		}
	}

	/**
	 * With no image bytes the alternative text shows; otherwise the bytes load into bannerImage,
	 * using the placeholder both while loading and on error. handleBannerClick is called as soon
	 * as the banner is shown, and image taps go to onBannerClick.
	 */
	private fun showBanner(banner: BannerLegacy) {
		bannerContainer?.visibility = View.VISIBLE
		val image = banner.getBannerImage()
		if (image.isEmpty()) {
			bannerAltText?.visibility = View.VISIBLE
			bannerAltText?.text = banner.getNmAltText()
		} else {
			bannerAltText?.visibility = View.GONE
			bannerImage?.loadImage(
				bytes = image,
				placeholder = ResourceDrawable(R.drawable.banner_placeholder),
				error = ResourceDrawable(R.drawable.banner_placeholder),
				fitCenter = true
			)
		}
		viewModel.handleBannerClick(banner)
		bannerImage?.setOnClickListener { onBannerClick(banner, it) }
		bannerCloseButton?.setOnClickListener(::onBannerCloseClick)
	}

	/**
	 * Makes bannerView visible and binds the element, passing openUrl for link taps and
	 * clearBanners for closing.
	 */
	private fun showBannerElement(bannerElement: BannerElement) {
		bannerView?.gone(false)
		bannerView?.bindBannerElement(
			bannerElement,
			getString(R.string.cd_banner_popup),
			viewModel::openUrl,
			viewModel::clearBanners
		)
	}

	/**
	 * The four help views show only when both flags are true; for example, loading true with
	 * catalog false hides all four.
	 */
	private fun updateEmptyState() {
		if (viewModel.isLoading() && viewModel.isCatalogOpen()) {
			binding.emptyProfile.emptyProfileInfo.visibility = View.VISIBLE
			binding.emptyProfile.emptyProfileSubtitle.visibility = View.VISIBLE
			binding.emptyProfile.emptyProfileHelp.visibility = View.VISIBLE
			binding.emptyProfile.emptyProfileNotice.visibility = View.VISIBLE
		} else {
			binding.emptyProfile.emptyProfileInfo.visibility = View.GONE
			binding.emptyProfile.emptyProfileSubtitle.visibility = View.GONE
			binding.emptyProfile.emptyProfileHelp.visibility = View.GONE
			binding.emptyProfile.emptyProfileNotice.visibility = View.GONE
		}
	}

	/**
	 * Shows one dialog per notice; onShow already calls dismissNotify, and the buttons then
	 * acknowledge or dismiss by id, with a null id sent as an empty string.
	 */
	private fun showKsgOverPayDialogs(notifies: List<NotifyKsgOverPay>) {
		notifies.forEach { notify ->
			showDialog(
				getString(R.string.dialog_warning_title),
				notify.getNmText(),
				positiveButton = getString(R.string.ksg_overpay_accept) to { viewModel.acknowledgeNotify(notify.getId().orEmpty()) },
				negativeButton = getString(R.string.ksg_overpay_decline) to { viewModel.dismissNotify(notify.getId().orEmpty()) },
				onShow = { viewModel.dismissNotify(notify.getId().orEmpty()) }
			)
		}
	}

	/**
	 * Shows one non-cancelable dialog per warning with the text parsed as HTML; its only button
	 * acknowledges by id, sending an empty string when the id is null.
	 */
	private fun showZenraFenDialogs(inspections: List<ZenraFenWarning>) {
		inspections.forEach(
			action = { inspection ->
				showDialog(
					title = getString(R.string.dialog_warning_title),
					text = inspection.getMassage()?.toSpannedHtml(),
					positiveButton = getString(R.string.inspection_accept) to { viewModel.acknowledgeInspection(inspection.getId().orEmpty()) },
					cancelable = false
				)
			}
		)
	}

	/* Listeners */

	private fun onAddClick(@Suppress("UNUSED_PARAMETER") addButton: View) {
		viewModel.onAddContractClick()
	}

	private fun onPaymentClick(@Suppress("UNUSED_PARAMETER") addButton: View) {
		viewModel.openContractsScreen()
	}

	private fun onCancelClick(@Suppress("UNUSED_PARAMETER") addButton: View) {
		viewModel.openPaymentHistory()
	}

	private fun onHelpClick(@Suppress("UNUSED_PARAMETER") addButton: View) {
		viewModel.openAccountsScreen()
	}

	/**
	 * Looks up the tab currently shown; only account tabs call onBannerAction, with the account
	 * number or an empty string. Contract tabs, and a pager without an AccountsPagerAdapter, do
	 * nothing.
	 */
	private fun onBannerClick(banner: BannerLegacy, @Suppress("UNUSED_PARAMETER") view: View) {
		val pagerAdapter = (pagerRequired().adapter as? AccountsPagerAdapter) ?: return
		val items = pagerAdapter.items
		val currentTabItem = items[pagerRequired().currentItem]
		when (currentTabItem) {
			is ServiceSource.AccountSource -> {
				viewModel.onBannerAction(
					banner = banner,
					accountNumber = currentTabItem.account.getAccountNumber().orEmpty()
				)
			}
			is ServiceSource.ContractSource -> {
			}
		}
	}

	private fun onBannerCloseClick(@Suppress("UNUSED_PARAMETER") imageButton: View) {
		viewModel.removeBanner()
	}

	companion object {

		/**
		 * Bundle key written by newInstance and read in onCreate.
		 */
		const val ARG_PAYMENT_REDIRECT = "arg_payment_redirect"

		/**
		 * Arguments are set only for a non-null redirect, so onCreate finds nothing to forward
		 * otherwise.
		 */
		fun newInstance(paymentRedirect: PaymentRedirect?): AccountsFragment {
			return AccountsFragment()
				.apply {
					if (paymentRedirect != null) {
						val bundle = Bundle()
						bundle.putParcelable(ARG_PAYMENT_REDIRECT, paymentRedirect)
						arguments = bundle
					}
				}
		}
	}
}
