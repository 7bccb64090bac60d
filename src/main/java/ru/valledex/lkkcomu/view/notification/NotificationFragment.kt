/*
 * Screen listing notifications, driven by a presenter through NotificationView. onViewCreated
 * binds the layout and sets up the list and back navigation. After that the presenter toggles the
 * list against a progress bar, supplies notifications that are wrapped in a new adapter on each
 * call, and can switch the selected account on a view model shared across the activity. Item
 * callbacks from the adapter go straight back to the presenter.
 */
package ru.valledex.lkkcomu.view.notification

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import androidx.transition.TransitionManager
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.mobile.core.R
import app.mobile.core.view.notification.NotificationView
import app.mobile.core.view.notification.adapter.NotificationsAdapter
import app.mobile.core.databinding.NotificationBinding
import account.viewmodel.AccountViewModel
import app.ext.setVisible
import app.ui.base.BaseMvpFragment
import app.ui.base.KoinLocator.resolve
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification
import ru.valledex.lkkcomu.presenter.notifications.NotificationPresenter

class NotificationFragment : BaseMvpFragment(), NotificationView {

    override val layoutResource = R.layout.fragment_notification
    private var _binding: NotificationBinding? = null
    private val binding: NotificationBinding
        get() = _binding ?: throw IllegalStateException("binding is not initialized")

    @InjectPresenter
    lateinit var presenter: NotificationPresenter

    /**
     * Scoped to the host activity, so any fragment that asks for it with the same activity owner
     * gets the same instance. It is created on first use, which needs the fragment to be attached.
     */
    private val viewModel: AccountViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<AccountViewModel>(owner = { ViewModelOwner.from(requireActivity()) })
    }

    @ProvidePresenter
    fun providePresenter(): NotificationPresenter = resolve(NotificationPresenter::class.java)


    override fun showMessageDialog(message: String) {
        super.showMessageDialog(message)
    }

    override fun showError(throwable: Throwable) {
        super.showError(throwable)
    }


    override fun showNotifications(notifications: List<Notification>) {
        // Each call replaces the adapter and drops the previous list.
        binding.notificationsRecyclerView.adapter = NotificationsAdapter(
            presenter::markAsRead, presenter::onActionClick,
            notifications, presenter::openLink
        )
    }

    override fun appendNotifications(notifications: List<Notification>, bonusId: Int) {
        // Builds the same kind of adapter from the given list alone, so items shown earlier are
        // not kept.
        binding.notificationsRecyclerView.adapter = NotificationsAdapter(
            presenter::markAsRead, presenter::onActionClick,
            notifications, presenter::openLink
        )
    }

    override fun onServiceSelected(serviceId: String) {
        viewModel.selectAccountByService(serviceId)
    }

    override fun showContent(show: Boolean) {
        // Fades the visibility swap of the list and the progress bar, which this method always
        // sets opposite to each other.
        TransitionManager.beginDelayedTransition(view as ViewGroup, Fade())
        binding.notificationsRecyclerView.setVisible(show)
        binding.notificationsProgressbar.setVisible(!show)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding here, after the base call, means every view callback that touches binding
        // depends on this having run first.
        _binding = NotificationBinding.bind(requireView())
        binding.notificationsRecyclerView.layoutManager = LinearLayoutManager(context)
        // Turns off nested scrolling so the list does not coordinate its scrolling with an
        // enclosing scrolling parent.
        binding.notificationsRecyclerView.isNestedScrollingEnabled = false
        binding.toolbar.setNavigationOnClickListener {
            presenter.goBack()
        }
    }
}
