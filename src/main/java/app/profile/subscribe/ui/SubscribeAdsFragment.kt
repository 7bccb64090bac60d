/*
 * Abstract base for the ad-subscription screen: subclasses pass a SubscribeAdsState to renderState
 * to fill the toolbar title, the list adapter and an optional hint. createAdapter builds an
 * AdsAdapter that sends each channel toggle, with the item at that position, to profileViewModel,
 * and refills itself from profileViewModel.adsSubscriptions. The binding exists only between
 * onViewCreated and onDestroyView, and every view access uses safe calls, so calls outside that
 * window do nothing. A SubscriptionRestrictException from profileViewModel.errors opens a dialog,
 * and any other error goes to showError.
 */
package app.profile.subscribe.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ext.setVisible
import app.ext.show
import app.databinding.SubscribeAdsBinding
import app.profile.subscription.BaseFragment
import profile.subscribes.adapter.AdSubscribeCallback
import profile.subscribes.adapter.AdsAdapter
import app.ui.Analytics
import com.bumptech.glide.Glide
import ru.valledex.lkkcomu.domain.exceptions.SubscriptionRestrictException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeAds

abstract class SubscribeAdsFragment : BaseFragment() {

  /**
   * Runs at construction, before any view exists, so the screen is tracked once per fragment
   * instance rather than once per view.
   */
  init {
    Analytics.trackScreen(this, R.id.subscribe_ads_screen)
  }

  override val layoutId = R.layout.fragment_subscribe_ads

  private var binding: SubscribeAdsBinding? = null

  fun renderState(state: SubscribeAdsState) {
    binding?.toolbar?.title = state.title
    binding?.recyclerView?.adapter = state.adapter
    // The hint view is only shown and filled for a non-null hint; a null hint leaves that view as
    // it already is.
    state.hint?.let { hint ->
      binding?.subscriptionHintTv?.show()
      binding?.subscriptionHintTv?.text = hint
    }
  }

  /**
   * hint defaults to null, so an implementation only has to supply title and adapter.
   */
  interface SubscribeAdsState {
    val title: String
    val adapter: RecyclerView.Adapter<*>
    val hint: String?
      get() = null
  }

  fun createAdapter(): RecyclerView.Adapter<*> {
    val adapter = AdsAdapter()
    // Each toggle casts the adapter item at the clicked position to ProfileSubscribeAds and passes
    // it with the new checked state to the matching view-model setter.
    adapter.callback = object : AdSubscribeCallback {
      override fun onPhoneToggled(position: Int, checked: Boolean) {
        profileViewModel.setPhoneAddSubsChecked(adapter.getItem(position) as ProfileSubscribeAds, checked)
      }

      override fun onEmailToggled(position: Int, checked: Boolean) {
        profileViewModel.setEmailCheckedAddSubscription(adapter.getItem(position) as ProfileSubscribeAds, checked)
      }

      override fun onWhatsappToggled(position: Int, checked: Boolean) {
        profileViewModel.setWhatsappAddSubsChecked(adapter.getItem(position) as ProfileSubscribeAds, checked)
      }

      override fun onViberToggled(position: Int, checked: Boolean) {
        profileViewModel.setViberAddSubsChecked(adapter.getItem(position) as ProfileSubscribeAds, checked)
      }
    }
    // Uses viewLifecycleOwner, so createAdapter must be called while the fragment has a view; a
    // null emission is ignored and keeps the previous items.
    profileViewModel.adsSubscriptions.data.observe(viewLifecycleOwner) {
      it?.let {
        adapter.items = it
        updateCount(it.size)
      }
    }
    return adapter
  }

  /**
   * The counter is visible only for a positive count, so an empty list (0) hides it.
   */
  fun updateCount(count: Int) {
    binding?.countTv?.setVisible(count > 0)
  }

  fun bindElementImage(element: Element) {
    // Only true shows the image; false or null hides it. Only the first content entry's imgSrc is
    // loaded.
    when (element.isPrVisible) {
      true -> {
        binding?.image?.visibility = View.VISIBLE
        element.content?.firstOrNull()?.imgSrc?.let { imgSrc ->
          binding?.image?.let { Glide.with(this).load(imgSrc).into(it) }
        }
      }
      else -> binding?.image?.visibility = View.GONE
    }
  }

  fun showRestrictDialog() {
    // The positive button has an empty handler, so it only closes the dialog.
    AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        .setTitle(R.string.subscription_restrict_title)
        .setMessage(R.string.subscription_restrict_message)
        .setPositiveButton(R.string.subscription_restrict_ok) { _, _ -> }
        .show()
  }

  override fun onDestroyView() {
    // Cleared before super so later callbacks see a null binding and their safe calls do nothing.
    binding = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding = SubscribeAdsBinding.bind(view)
    binding?.toolbar?.setNavigationOnClickListener {
      profileViewModel.navigateBack()
    }
    // The layout manager is set here, so any adapter passed later through renderState is laid out
    // as a vertical list.
    binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())

    profileViewModel.loading.observe(viewLifecycleOwner) { it?.let { loading -> showLoading(loading) } }
    profileViewModel.errors.observe(viewLifecycleOwner) {
      it?.let { error ->
        when (error) {
          is SubscriptionRestrictException -> showRestrictDialog()
          else -> showError(error)
        }
      }
    }

    subscribeTo(profileViewModel.profileComponents)
  }
}
