/*
 * Shows a form of profile attributes and elements for the user to complete, drawn by
 * FillEmptyFieldsAdapter in a RecyclerView. The adapter reports each edit back through
 * ChangeListener, and the fragment passes it to the view model as a string value; date attributes
 * first open DatePickerDialog. The view model publishes field data, progress, errors and finish
 * signals as LiveData, all observed against viewLifecycleOwner in onViewCreated. binding exists
 * only between onViewCreated and onDestroyView, so every view access goes through a safe call.
 */
package auth.emptyfields.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.events2.ChangeListener
import app.account.validation.ValidationStep
import app.ui.base.BaseMvpFragment
import app.ui.base.BaseMvpFragment.LiveDataObserver
import app.ext.ViewUtils
import app.databinding.FillEmptyBinding
import app.ui.screens.common.DatePickerDialog
import app.ui.screens.common.forms.FillEmptyFieldsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class FillEmptyFieldsFragment : BaseMvpFragment(), ChangeListener {

  private var binding: FillEmptyBinding? = null
  private val layoutId = R.layout.fill_empty_
  /**
   * The mode comes from arguments under ARG_MODE, which only newInstance fills; a fragment built
   * any other way hands the view model a null mode.
   */
  private val viewModel: FillEmptyFieldsViewModel by viewModel { parametersOf(arguments?.getSerializable(ARG_MODE)) }
  /**
   * The adapter lives as long as the fragment, not the view, and is attached again on each
   * onViewCreated.
   */
  private val adapter = FillEmptyFieldsAdapter()

  override val layoutResource: Int get() = layoutId

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding = FillEmptyBinding.bind(view)
    binding?.toolbar?.setNavigationOnClickListener(::onNavigateUp)
    binding?.fillEmptyButtonContinue?.setOnClickListener(::onContinueClick)
    binding?.fillEmptyFormRv?.isNestedScrollingEnabled = false
    binding?.fillEmptyFormRv?.layoutManager = LinearLayoutManager(context)
    binding?.fillEmptyFormRv?.adapter = adapter
    adapter.setListener(this)

    // Loading from fieldsState and from resultEvents drives the same progress indicator, so
    // whichever emits last decides what is shown.
    viewModel.fieldsState.loading.observe(viewLifecycleOwner, LiveDataObserver { isLoading ->
      isLoading ?: return@LiveDataObserver
      showProgress(isLoading)
    })
    viewModel.fieldsState.errors.observe(viewLifecycleOwner, LiveDataObserver { error ->
      error ?: return@LiveDataObserver
      showError(error)
    })
    viewModel.fieldsState.data.observe(viewLifecycleOwner, LiveDataObserver { fields ->
      fields ?: return@LiveDataObserver
      updateFields(fields.attrs, fields.elements)
    })
    viewModel.resultEvents.loading.observe(viewLifecycleOwner, LiveDataObserver { isLoading ->
      isLoading ?: return@LiveDataObserver
      showProgress(isLoading)
    })
    viewModel.resultEvents.errors.observe(viewLifecycleOwner, LiveDataObserver { error ->
      error ?: return@LiveDataObserver
      handleError(error)
    })
    // Any non-null emission opens the dialog, false as well as true.
    viewModel.finishEvents.observe(viewLifecycleOwner, LiveDataObserver { isSignUpStepComplete ->
      isSignUpStepComplete ?: return@LiveDataObserver
      showConfirmDialog()
    })
    // Only an explicit true hides the form; false or null changes nothing.
    viewModel.progressState.observe(viewLifecycleOwner, LiveDataObserver { shouldHandleProgress ->
      if (shouldHandleProgress == true) showAllFilledMessage()
    })
  }

  /**
   * Up navigation does not pop this screen; the view model decides where to go next.
   */
  private fun onNavigateUp(v: View) {
    viewModel.openNextScreen()
  }

  private fun onContinueClick(v: View) {
    viewModel.onContinueButtonClicked()
  }

  /**
   * Flags are stored as the strings "true" or "false".
   */
  override fun onFlagChanged(viewId: Int, position: Int, newValue: Boolean) {
    adapter.getElement(position)
      ?.let { viewModel.setElementValue(it, newValue.toString()) }
  }

  override fun onNamedValue(id: Int, newValue: String) {
    adapter.getAttribute(id)?.let {
      viewModel.setAttributeValue(it, newValue.orEmpty())
      // Date attributes get the value twice: first stored like any text, then sent through
      // updateAttribute as a date.
      if (it.nmDomain == "DATE_DOMAIN" &&
        newValue != null
      ) {
        viewModel.updateAttribute(it, newValue)
      }
    }
  }

  override fun onObjectChanged(viewId: Int, position: Int, newValue: Any?) {
    // Only view ids 5, 1 and 6 are handled; taps from any other id are ignored.
    when (viewId) {
      // informational element tapped
      5 -> {
        val element = newValue as Element
        showMessageDialog(
          element.nmElement ?: "",
          element.content?.firstOrNull()?.vlContent ?: ""
        )
      }
      // date attribute tapped
      1 -> {
        // Throws if the position does not resolve to an attribute.
        val attribute = adapter.getAttribute(position)!!
        showDatePicker(attribute)
      }
      // selectable element changed
      6 -> {
        val element = adapter.getElement(position) ?: return
        viewModel.setElementValue(element, newValue.toString())
      }
    }
  }

  private fun updateFields(attributes: List<Attribute>, elements: List<Element>) {
    // the element with code 237 is shown as the header text, not as a list item
    val statementHeader = elements.firstOrNull { it.kdElement == 237 }
    binding?.hintText?.text = statementHeader?.content?.firstOrNull()?.vlContent
    // When no element has code 237, the header is null and removing it leaves the list unchanged.
    val filteredElements = elements.minus(statementHeader)
    adapter.setAttributes(attributes)
    adapter.setElements(filteredElements)
    // Swapping in the same adapter with true recycles every existing row, so all rows bind again
    // from the new lists.
    binding?.fillEmptyFormRv?.swapAdapter(adapter, true)
  }

  private fun handleError(e: Throwable) {
    if (e is DataValidationException) {
      // For the two profile-attribute validation steps the rows are refreshed before the error is
      // shown; any other step or exception only shows the error.
      when (e.step) {
        ValidationStep.FILL_EMPTY_PROFILE_ATTRS_REQUIRED,
        ValidationStep.FILL_EMPTY_PROFILE_ATTRS_VALID -> {
          adapter.refresh()
          showError(e)
        }
        else -> showError(e)
      }
    } else {
      showError(e)
    }
  }

  private fun showAllFilledMessage() {
    binding?.let {
      ViewUtils.hide(it.fillEmptyFormRv)
      ViewUtils.hide(it.separator)
      ViewUtils.hide(it.fillEmptyButtonContinue)
      ViewUtils.show(it.allFieldsFilledMessage)
    }
  }

  private fun showDatePicker(attribute: Attribute) {
    val fragment = DatePickerDialog()
    fragment.setDateRange(viewModel.maxLength, viewModel.minLength)
    attribute.value?.let { fragment.setDate(it) }
    // The listener ignores its first argument and forwards only the selected day.
    fragment.setOnDateSelectedListener { _, day -> viewModel.updateAttribute(attribute, day) }
    fragment.show(childFragmentManager, "MyDatePicker")
  }

  private fun showConfirmDialog() {
    showMessage(
      getString(R.string.notice),
      getString(R.string.have_any_registration_reason_questions),
      positive = getString(R.string.yes_) to EmptyAction,
      onDismiss = { viewModel.onSkipClicked() }
    )
  }

  private fun showMessageDialog(title: String, message: String) {
    showMessage(
      title,
      message,
      positive = getString(R.string.yes_) to NoOpAction
    )
  }

  override fun onDestroyView() {
    binding = null
    super.onDestroyView()
  }

  /**
   * Runs on every stop, including when the app only goes to the background.
   */
  override fun onStop() {
    super.onStop()
    viewModel.clearSessionIfNeeded()
  }

  private object NoOpAction : () -> Unit {
    override operator fun invoke() {
    }
  }

  private object EmptyAction : () -> Unit {
    override operator fun invoke() {
    }
  }

  companion object {

    private const val ARG_MODE = "arg mode"

    fun newInstance(mode: FillEmptyFieldsMode) = FillEmptyFieldsFragment().apply {
      arguments = Bundle().apply { putSerializable(ARG_MODE, mode) }
    }
  }
}
