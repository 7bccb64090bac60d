/*
 * Shows a screen where the user reviews email status subscriptions and ad subscriptions taken from
 * profile data, then unsubscribes from them. Observers on profileViewModel fill the shared lists
 * in UnsubscribeViewModel and pass each enabled entry to the toggle methods. They then show or
 * hide the two list containers and push array copies into the adapters. The delete button sends
 * the unsubscribe when selectedJData or selectedJDataR holds anything, and the response opens a
 * dialog that reloads profile data and empties every list.
 */
package app.deleteaccount.verification

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.databinding.FragmentProfileSubscribesBinding
import app.profile.subscription.BaseFragment
import q.b.b.v.j.o.unsubscribe.adapter.AddressStatusAdapter
import q.b.b.v.j.o.unsubscribe.adapter.SubscribeAdsAdapter
import q.b.b.v.j.o.delete.presenter.UnsubscribeViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.delete_account.toGetPdSubscrStatus
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscriptionMode

/**
 * Фрагмент отписок.
 *
 */
class ProfileSubscribesFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_profile_subscribes

    // Биндинг фрагмента.
    private var _binding: FragmentProfileSubscribesBinding? = null

    /**
     * Throws IllegalArgumentException if read before initBinding has set _binding, so every
     * accessor depends on onViewCreated having run initBinding first.
     */
    private val binding get() = requireNotNull(_binding)

    // ViewModel фрагмента.
    private val viewModel by viewModel<UnsubscribeViewModel>()

    /**
     * Инициализация биндинга, слушателей, подписок на данные и списков.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initBinding has to run first, because the listeners, recyclers and observer callbacks
        // that follow all read binding.
        initBinding()
        setupListeners()
        bindViewModelEvents()
        setupMesRecycler()
        setupAdsRecycler()
    }

    /**
     * [mesAdapter]
     *
     * Определение [AddressStatusAdapter].
     */
    private val mesAdapter by lazy {
        // Lazy, so it is created on first use; a row tap forwards that row's status to
        // onStatusToggled.
        AddressStatusAdapter {
            viewModel.onStatusToggled(it)
        }
    }

    /**
     * [adsAdapter]
     *
     * Определение [SubscribeAdsAdapter].
     */
    private val adsAdapter by lazy {
        // The adapter reports a pair of item and mode, which is unpacked here into the two
        // arguments of onModeToggled.
        SubscribeAdsAdapter {
            viewModel.onModeToggled(it.first, it.second)
        }
    }

    /**
     * [initBinding]
     *
     * Объявление [_binding].
     */
    private fun initBinding() {
        // Binds to the view that already exists instead of inflating one; requireView cannot fail
        // here because this runs inside onViewCreated.
        _binding = FragmentProfileSubscribesBinding.bind(requireView())

    }

    /**
     * [bindViewModelEvents]
     *
     * Связывание данных с view.
     */
    private fun bindViewModelEvents() {
        // Emissions from both mes and moe append to the same selectedStatuses, so the upper list
        // shows their union, and entries keep accumulating across emissions until clearLists runs.
        observeData(profileViewModel.mesSubscriptions, { mesList ->
            mesList.forEach { subscription ->
                if (subscription.isEmailPrSubscr) {
                    // Only subscriptions with the email flag set are kept; each is both stored and
                    // passed to onStatusToggled, with a separate conversion for each call.
                    viewModel.selectedStatuses.add(subscription.toGetPdSubscrStatus())
                    viewModel.onStatusToggled(subscription.toGetPdSubscrStatus())
                }
            }
            updateMesVisibility()
        }, onError = {})

        observeData(profileViewModel.moeSubscriptions, { moesList ->
            moesList.forEach { subscription ->
                if (subscription.isEmailPrSubscr) {
                    viewModel.selectedStatuses.add(subscription.toGetPdSubscrStatus())
                    viewModel.onStatusToggled(subscription.toGetPdSubscrStatus())
                }
            }
            updateMesVisibility()
        }, onError = {})

        // Every ad item is stored whatever its flags, then onModeToggled runs once per enabled
        // channel; for example, an item with the email and viber flags set produces two calls,
        // EMAIL and VIBER.
        observeData(profileViewModel.adsSubscriptions, { adsList ->
            adsList.forEach { jData ->
                viewModel.subscribeAds.add(jData)

                if (jData.isEmailPrSubscr) {
                    viewModel.onModeToggled(jData, ProfileSubscriptionMode.EMAIL)
                }
                if (jData.isPhonePrSubscr) {
                    // The phone flag maps to the PHYSICAL mode.
                    viewModel.onModeToggled(jData, ProfileSubscriptionMode.PHYSICAL)
                }
                if (jData.isViberPrSubscr) {
                    viewModel.onModeToggled(jData, ProfileSubscriptionMode.VIBER)
                }
                if (jData.isWhatsappPrSubscr) {
                    viewModel.onModeToggled(jData, ProfileSubscriptionMode.WHATSAPP)
                }
            }
            updateAdsVisibility()
        }, onError = {})

        // Any emission of the unsubscribe response opens the completion dialog.
        observeData(viewModel.unsubscribeResponse, {
            showDeleteConfirmDialog()
        })
    }

    /**
     * [setupListeners]
     *
     * Установка отслеживания нажатий после [initBinding].
     */
    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener(::onBackClick)

        binding.clearButton.setOnClickListener(::onClearClick)
        binding.deleteButton.setOnClickListener(::onDeleteClick)
    }

    /**
     * [showDeleteConfirmDialog]
     *
     * Диалог после отписки.
     * Позитивная кнопка перезагружает данные профиля, очищает списки и вызывает
     * [clearSelection].
     */
    private fun showDeleteConfirmDialog() {
        // Not cancelable, so the clearing steps below run only through the positive button.
        showConfirmDialog(
            title = resources.getString(R.string.unsubscribe_dialog_title),
            message = resources.getString(R.string.unsubscribe_done_message),
            positiveButton = resources.getString(R.string.unsubscribe_dialog_ok) to {
                // Reloads profile data first, then empties the local lists and adapters, then
                // calls navigateToDone through clearSelection.
                profileViewModel.getDataForInit()
                refreshAll()
                clearSelection()
            },
            cancelable = false
        )
    }

    /**
     * [onClearClick]
     *
     * @param view - [View].
     *
     * Обработчик нажатия на кнопку очистки.
     * Сброс выбора и очистка списков.
     */
    private fun onClearClick(view: View) {
        // Calls navigateToDone before emptying the lists, which is the reverse of the order used
        // after a completed unsubscribe.
        clearSelection()
        refreshAll()
    }

    private fun clearSelection() {
        viewModel.navigateToDone()
    }

    /**
     * [onBackClick]
     *
     * @param view - [View].
     *
     * Обработчик нажатия на кнопку навигации тулбара.
     * Возврат на предыдущий экран.
     */
    private fun onBackClick(view: View) {
        viewModel.goBack()
    }

    /**
     * [onDeleteClick]
     *
     * @param view - [View].
     *
     * Обработчик нажатия на кнопку удаления.
     * Если ничего не выбрано - диалог, после которого списки очищаются.
     * Иначе - отправка отписки.
     */
    private fun onDeleteClick(view: View) {
        // Only selectedJData and selectedJDataR decide whether anything is selected;
        // selectedStatuses is not checked here.
        if (viewModel.selectedJData.isNullOrEmpty() && viewModel.selectedJDataR.isNullOrEmpty()) {
            showConfirmDialog(
                title = resources.getString(R.string.unsubscribe_dialog_title),
                message = resources.getString(R.string.unsubscribe_nothing_selected),
                positiveButton = resources.getString(R.string.unsubscribe_dialog_ok) to {
                    refreshAll()
                    clearSelection()
                }
            )
        } else viewModel.submitUnsubscribe()
    }

    /**
     * [updateMesVisibility]
     *
     * Условие для отображения [mesAdapter].
     */
    private fun updateMesVisibility() {
        // The container is hidden when there are no statuses; otherwise it is shown and refilled
        // from the current list.
        if (viewModel.selectedStatuses.isNullOrEmpty() == true) {
            binding.mesContainer.isGone = true
        } else {
            binding.mesContainer.isVisible = true
            submitMesList()
        }
    }

    /**
     * [updateAdsVisibility]
     *
     * Условие для отображения [SubscribeAdsAdapter].
     */
    private fun updateAdsVisibility() {
        if (viewModel.subscribeAds.isNullOrEmpty() == true) {
            binding.adsContainer.isGone = true
        } else {
            binding.adsContainer.isVisible = true
            // The mes hint becomes visible only when there are both ad items and statuses; it is
            // left untouched when the ad list is empty.
            if (viewModel.selectedStatuses.isNullOrEmpty()) binding.mesHint.isGone = true
            else binding.mesHint.isVisible = true
            submitAdsList()
        }
    }

    /**
     * [setupAdsRecycler]
     *
     * Отображение в списке данных view.
     */
    private fun setupAdsRecycler() = with(binding) {
        // Each recycler gets its own vertical linear layout manager built from the host activity.
        val layoutManager = LinearLayoutManager(activity)
        adsRecycler.adapter = adsAdapter
        adsRecycler.layoutManager = layoutManager
    }

    /**
     * [setupMesRecycler]
     *
     * Отображение в списке данных view.
     */
    private fun setupMesRecycler() = with(binding) {
        val layoutManager = LinearLayoutManager(activity)
        mesRecycler.adapter = mesAdapter
        mesRecycler.layoutManager = layoutManager
    }

    /**
     * [submitMesList]
     *
     * Cбросить старые и установить новые значения адресам и добавить в mesAdapter.
     */
    private fun submitMesList() {
        // toTypedArray copies the list, so later changes to selectedStatuses reach the adapter
        // only on the next submit; notifyDataSetChanged rebinds every row.
        mesAdapter.statuses = viewModel.selectedStatuses.toTypedArray()
        mesAdapter.notifyDataSetChanged()
    }

    /**
     * [submitAdsList]
     *
     * Cбросить старые и установить новые значения лицевым счетам и добавить в adsAdapter.
     */
    private fun submitAdsList() {
        adsAdapter.subscribeAds = viewModel.subscribeAds.toTypedArray()
        adsAdapter.notifyDataSetChanged()
    }

    /**
     * [refreshAll]
     *
     * Очистить списки [viewModel] и адаптеров.
     */
    private fun refreshAll() {
        // Empties the data and the adapters but leaves container visibility unchanged, because the
        // visibility methods run only from the observers.
        clearLists()
        submitAdapters()
    }

    /**
     * [clearLists]
     *
     * Очистить все списки [viewModel].
     */
    private fun clearLists() {
        // Each list removes all its elements by passing a snapshot copy, so the collection is
        // never its own argument while it shrinks.
        viewModel.selectedStatuses.apply { removeAll(toList()) }
        viewModel.subscribeAds.apply { removeAll(toList()) }
        viewModel.selectedJData.apply { removeAll(toList()) }
        viewModel.selectedJDataR.apply { removeAll(toList()) }
    }

    /**
     * [submitAdapters]
     *
     * Сбросить значения адаптеров.
     */
    private fun submitAdapters() {
        // Empty arrays followed by full notifications leave both lists blank on screen.
        adsAdapter.subscribeAds = emptyArray()
        adsAdapter.notifyDataSetChanged()

        mesAdapter.statuses = emptyArray()
        mesAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Factory with no arguments, so the fragment is created without a bundle.
         */
        fun create(): ProfileSubscribesFragment {
            return ProfileSubscribesFragment()
        }
    }
}
