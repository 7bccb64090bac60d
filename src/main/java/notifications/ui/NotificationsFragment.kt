/*
 * Shows a history of notifications for a chosen period. The fragment is built through newInstance,
 * which stores an AccountItemType in its arguments, and the view model is created with that value.
 * The fragment must therefore have those arguments before viewModel is first read. The three
 * period buttons send their clicks to the view model, and the fragment observes LiveData for the
 * selected period, the loading state, the notification list and action messages, updating its
 * views from each. The binding exists only between onViewCreated and onDestroyView, so every view
 * access goes through a nullable reference.
 */
package notifications.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.client.core.R
import app.client.core.databinding.NotificationsBinding
import app.ui.base.BaseMvpFragment
import app.notifications.history.NotificationHistoryViewModel
import app.notifications.history.Period
import app.mobile.core.view.notification.adapter.NotificationsAdapter
import app.ext.hide
import app.ext.setVisible
import app.ext.show
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification

class NotificationsFragment : BaseMvpFragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so callbacks that arrive while no view
     * exists touch nothing.
     */
    private var binding: NotificationsBinding? = null

    override val layoutResource: Int = R.layout.notifications

    /**
     * Created lazily on first access, and requireArguments throws if the fragment has no
     * arguments.
     */
    private val viewModel: NotificationHistoryViewModel by viewModel { parametersOf(requireArguments().getSerializable(ACCOUNT_ITEM_TYPE_ARG)) }

    private fun setLoading(loading: Boolean) {
        binding?.progressBar?.setVisible(loading)
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment stops holding the destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = NotificationsBinding.bind(view).apply {
            toolbar?.setNavigationOnClickListener { viewModel.goBack() }
        }

        binding?.notificationsRecyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.notificationsRecyclerView?.isNestedScrollingEnabled = false

        binding?.oneMonthButton?.setOnClickListener { viewModel.setPeriod(Period.ONE_MONTH) }
        binding?.twoMonthButton?.setOnClickListener { viewModel.setPeriod(Period.TWO_MONTH) }
        binding?.threeMonthButton?.setOnClickListener { viewModel.setPeriod(Period.THREE_MONTH) }

        // Each period marks exactly one of the three buttons as selected and clears the other two.
        // A null period leaves the buttons as they were.
        viewModel.periodLiveData.observe(viewLifecycleOwner) { period: Period? ->
            period?.let {
                when (period) {
                    Period.ONE_MONTH -> {
                        binding?.oneMonthButton?.isSelected = true
                        binding?.twoMonthButton?.isSelected = false
                        binding?.threeMonthButton?.isSelected = false
                    }
                    Period.TWO_MONTH -> {
                        binding?.oneMonthButton?.isSelected = false
                        binding?.twoMonthButton?.isSelected = true
                        binding?.threeMonthButton?.isSelected = false
                    }
                    Period.THREE_MONTH -> {
                        binding?.oneMonthButton?.isSelected = false
                        binding?.twoMonthButton?.isSelected = false
                        binding?.threeMonthButton?.isSelected = true
                    }
                    else -> throw IllegalArgumentException("Wrong period type")
                }
            }
        }

        val notifications = viewModel.notifications

        // Every non-null loading value, true or false, hides both the empty-period group and the
        // list. Only a later data emission shows one of them again.
        notifications.loading.observe(viewLifecycleOwner) { loading: Boolean? ->
            loading?.let {
                binding?.emptyPeriodGroup?.hide()
                setLoading(it)
                binding?.notificationsRecyclerView?.hide()
            }
        }

        notifications.data.observe(viewLifecycleOwner) { data: List<Notification>? ->
            data?.let {
                // An empty list shows only the empty-period group. The list is not shown here, so
                // it keeps whatever visibility it already had.
                if (data.isEmpty()) {
                    binding?.emptyPeriodGroup?.show()
                } else {
                    binding?.notificationsRecyclerView?.show()
                    binding?.emptyPeriodGroup?.hide()
                    // A new adapter is built for each non-empty list, passing the view model's
                    // read, action and attachment handlers as row callbacks.
                    binding?.notificationsRecyclerView?.adapter =
                        NotificationsAdapter(
                            viewModel::markNotificationRead,
                            viewModel::onActionClick,
                            data,
                            viewModel::openAttachment
                        )
                }
            }
        }

        viewModel.actionMessage.observe(viewLifecycleOwner) { message: String? ->
            message?.let {
                showMessageDialog(message)
            }
        }

        observeErrors(viewModel.askQuestionError)
        observeErrors(viewModel.setUserSubscrError)
    }

    companion object {

        /**
         * The key under which newInstance stores the account item type and from which the
         * viewModel delegate reads it back.
         */
        private const val ACCOUNT_ITEM_TYPE_ARG = "ACCOUNT_ITEM_TYPE_ARG"

        fun newInstance(accountItemType: AccountItemType): NotificationsFragment {
            val notificationsFragment = NotificationsFragment()
            val args = Bundle()
            // AccountItemType is an enum, so it is Serializable and can be stored this way.
            args.putSerializable(ACCOUNT_ITEM_TYPE_ARG, accountItemType)
            notificationsFragment.arguments = args
            return notificationsFragment
        }

        /**
         * The value passed to the view model as its creation parameter.
         */
        enum class AccountItemType {
            ACCOUNT,
            CONTRACT
        }
    }
}
