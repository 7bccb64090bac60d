/*
 * Shows the profile's personal attributes as an editable list and saves them through the shared
 * ProfileViewModel. It calls copyPersonalAttributes in onCreate and resetPersonalAttributes in
 * onDestroy, so that pair spans the fragment instance rather than each view it creates. The
 * adapter's callback sends typed text to updateAttributeValue and, for callback type 1, opens a
 * date picker whose choice goes to setAttributeValue. Observers for attribute updates, errors and
 * passport-detail failures all end by refreshing the adapter. Save sends the current attribute
 * list and then requests the passport-details failure data.
 */
package q.b.b.v.j.o.attributes

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.client.core.R
import app.events2.CallbackListener
import app.client.core.databinding.AttributesBinding
import app.ui.Analytics
import app.common.LiveDataHelpers.LiveDataObserver
import app.ui.screens.common.DatePickerDialog
import app.profile.subscription.BaseFragment
import app.profile.subscription.ProfileViewModel
import profile.subscribes.adapter.AttributeAdapter
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

class AttributesFragment : BaseFragment() {

    /**
     * Screen tracking runs when the instance is constructed, before any lifecycle callback.
     */
    init {
        Analytics.trackScreen(this, R.id.profileAttributesScreen)
    }

    private var _binding: AttributesBinding? = null
    /**
     * Throws IllegalStateException if read before onViewCreated binds the view or after
     * onDestroyView clears it.
     */
    private val binding get() = checkNotNull(_binding) { "binding is not initialized" }
    override val layoutId: Int
        get() = R.layout.attributes

    /**
     * Calls profileViewModel() on every access; nothing is cached here.
     */
    private val viewModel: ProfileViewModel
        get() = profileViewModel()

    companion object {
        fun create() = AttributesFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, so rebuilding the view after onDestroyView does not
        // copy again.
        viewModel.copyPersonalAttributes()
    }

    override fun onDestroy() {
        // Reset happens before super.onDestroy, mirroring the copy done after super.onCreate.
        viewModel.resetPersonalAttributes()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references when the view goes; the fragment itself may live on and build
        // a new view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding = AttributesBinding.bind(requireView())

        binding.toolbar.setNavigationOnClickListener(this::onBackClick)

        val adapter = AttributeAdapter()
        // The first lambda receives a position and the typed text; the second receives a type and
        // position, with its third argument ignored and any type other than 1 doing nothing.
        adapter.callback = CallbackListener.createListener({ position, text ->
            viewModel.updateAttributeValue(adapter.getItem(position) as Attribute, text)
        }, { type, position, _ ->
            when (type) {
                // type 1 opens the date picker for the item
                1 ->
                    onAttributeSelected(adapter.getItem(position) as Attribute)
            }
        })

        binding.recycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }

        // A null attribute list is shown as an empty one.
        adapter.setItems(viewModel.personalAttributes.orEmpty(), true)

        // Observers are tied to viewLifecycleOwner, so they stop with the view and are registered
        // again for each new view; null values are skipped.
        viewModel.attributeUpdates.observe(viewLifecycleOwner, LiveDataObserver {
            if (it != null) adapter.refresh()
        })

        viewModel.profileComponents.run {
            loading.observe(viewLifecycleOwner, LiveDataObserver {
                if (it != null) showLoading(it)
            })
            errors.observe(viewLifecycleOwner, LiveDataObserver {
                if (it != null) {
                    onError(it)
                    adapter.refresh()
                }
            })
        }

        binding.saveButton.setOnClickListener(this::onSaveClick)

        // The failure state supplies chkInfo to the adapter, and the refresh redraws the items
        // with it.
        observeStateWrapped(viewModel.passportDetailsFailed, {
            adapter.chkInfo = it.chkInfo
            adapter.refresh()
        })

        // The server's answer to a save that needs no confirmation.
        viewModel.errorMessage.observe(viewLifecycleOwner, LiveDataObserver {
            if (it != null) showMessage(it)
        })
    }

    private fun onAttributeSelected(attribute: Attribute) {
        showAttributePicker(attribute)
    }

    private fun onError(e: Throwable) {
        showError(e)
    }

    /**
     * The save request is issued before loadPaspDetailsFailed, whose result reaches the
     * passportDetailsFailed observer.
     */
    private fun onSaveClick(view: View) {
        viewModel.saveProfileData(
                personalAttributes = viewModel.personalAttributes.orEmpty())
        viewModel.loadPaspDetailsFailed()
    }

    private fun onBackClick(view: View) {
        viewModel.navigateBack()
    }

    /**
     * Any picker already tagged MyDatePicker is removed before a new one is shown under the same
     * tag. The range is passed as maxValue, then minValue. The initial date is set only when the
     * attribute has a non-null value.
     */
    fun showAttributePicker(attribute: Attribute?) {
        // удаляем старый фрагмент
        var fragment = childFragmentManager.findFragmentByTag("MyDatePicker")
        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }

        // создаем новый фрагмент
        fragment = DatePickerDialog()
        (fragment as DatePickerDialog).setDateRange(viewModel.maxValue, viewModel.minValue)
        fragment.setOnDateSelectedListener { _, date ->
            viewModel.setAttributeValue(attribute, date)
        }
        attribute?.value?.let { fragment.setDate(it) }

        // показываем
        fragment.show(childFragmentManager, "MyDatePicker")
    }
}
