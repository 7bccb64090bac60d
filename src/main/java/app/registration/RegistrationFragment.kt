/*
 * Shows the registration form from RegistrationViewModel and returns the user's input to it.
 * FillEmptyFieldsAdapter draws the attributes and elements and calls this fragment back as a
 * ChangeListener; each callback finds the item by position and updates it in the view model. A
 * register tap asks the view model to validate and send. The result message, once dismissed, lets
 * the view model choose the next screen. Validation errors refresh the rows before the error is
 * shown.
 */
package app.registration

import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.account.validation.ValidationStep
import app.databinding.RegistrationBinding
import app.events2.ChangeListener
import app.ui.base.BaseMvpFragment
import app.ui.screens.common.DatePickerDialog
import app.ui.screens.common.forms.FillEmptyFieldsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/** Registration form of a new user: the server's attributes and elements, the password repeat. */
class RegistrationFragment : BaseMvpFragment(), ChangeListener {

    /**
     * The binding exists only between onViewCreated and onDestroyView, which is why every use goes
     * through a safe call.
     */
    private var binding: RegistrationBinding? = null
    private val viewModel: RegistrationViewModel by viewModel()
    private val adapter = FillEmptyFieldsAdapter()

    override val layoutResource: Int get() = R.layout.fragment_registration

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = RegistrationBinding.bind(view)
        binding?.toolbar?.setNavigationOnClickListener { viewModel.onBackClick() }
        binding?.registrationFormRv?.layoutManager = LinearLayoutManager(context)
        binding?.registrationFormRv?.adapter = adapter
        // The listener must be set before rows are bound so that edits and taps reach the
        // callbacks below.
        adapter.setListener(this)
        binding?.registrationPasswordRepeat?.doAfterTextChanged { viewModel.setPasswordRepeat(it?.toString().orEmpty()) }
        binding?.registrationButton?.setOnClickListener { viewModel.onRegisterClicked() }

        observeState(viewModel.fieldsState, onData = { updateFields(it.attrs, it.elements) })
        observeState(viewModel.resultState, onData = { result ->
            showMessage(
                message = result.nmResult,
                positive = getString(R.string.registration_done_button) to {},
                onDismiss = { viewModel.onResultShown(result) }
            )
        }, onError = ::handleError)
    }

    override fun onFlagChanged(viewId: Int, position: Int, newValue: Boolean) {
        // Flags are stored as text, "true" or "false", on the matching element; a position outside
        // the adapter is ignored.
        adapter.getElement(position)?.let { viewModel.setElementValue(it, newValue.toString()) }
    }

    override fun onNamedValue(id: Int, newValue: String) {
        // The id is used as the attribute's position in the adapter.
        adapter.getAttribute(id)?.let { viewModel.setAttributeValue(it, newValue) }
    }

    override fun onObjectChanged(viewId: Int, position: Int, newValue: Any?) {
        when (viewId) {
            // informational element tapped
            5 -> {
                // The cast throws ClassCastException if the adapter passes anything but an Element
                // for this view id.
                val element = newValue as Element
                showMessage(
                    title = element.nmElement,
                    message = element.content?.firstOrNull()?.vlContent,
                    positive = getString(R.string.close) to {}
                )
            }
            // date attribute tapped
            1 -> adapter.getAttribute(position)?.let(::showDatePicker)
        }
    }

    private fun updateFields(attributes: List<Attribute>, elements: List<Element>) {
        // the element with code 24 is the form's header, not a list item
        val header = elements.firstOrNull { it.kdElement == 24 }
        binding?.registrationHeader?.text = header?.content?.firstOrNull()?.vlContent
        adapter.setAttributes(attributes)
        // The header is removed from the list rows; when there is none, minus(null) leaves the
        // list unchanged.
        adapter.setElements(elements.minus(header))
        // Swapping in the same adapter with true recycles the existing rows, so each is bound
        // again from the new lists.
        binding?.registrationFormRv?.swapAdapter(adapter, true)
    }

    private fun handleError(e: Throwable) {
        if (e is DataValidationException && (e.step == ValidationStep.REGISTRATION_FORMS_REQUIRED ||
                e.step == ValidationStep.REGISTRATION_FORMS_VALID)) {
            // the rows show the errors set on the attributes
            adapter.refresh()
        }
        // The error is shown for every failure, after the rows were refreshed when it was a form
        // validation step.
        showError(e)
    }

    private fun showDatePicker(attribute: Attribute) {
        val fragment = DatePickerDialog()
        // The two bounds of ageRange are passed in the order second, then first.
        fragment.setDateRange(viewModel.ageRange.second, viewModel.ageRange.first)
        // An attribute without a value leaves the picker's starting day as the dialog sets it.
        attribute.value?.let { fragment.setDate(it) }
        // updateAttribute stores the picked day and posts the form again, so the row shows the new
        // date.
        fragment.setOnDateSelectedListener { _, day -> viewModel.updateAttribute(attribute, day) }
        fragment.show(childFragmentManager, "RegistrationDatePicker")
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun create() = RegistrationFragment()
    }
}
