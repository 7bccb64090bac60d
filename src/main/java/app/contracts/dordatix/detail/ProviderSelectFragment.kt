/*
 * Screen where the user enters an eight-character code and, when there are several providers,
 * picks one before submitting. onViewCreated binds the layout, wires the listeners and subscribes
 * to three view model streams: providers, content elements and the request result. The providers
 * stream fills the view model's provider list, which onSubmitClick later turns into
 * selectedProviderId before calling requestTempLs. A result code of 0 or 1000 swaps the form for
 * the loaded view. Any other code shows a dialog instead. The binding is only usable between
 * onViewCreated and onDestroyView.
 */
package app.contracts.dordatix.detail

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ArrayAdapter
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.dordatix.application.ProviderViewModel
import app.databinding.ProviderSelectBinding
import app.resources.DrawableResources
import app.resources.LayoutIds
import app.resources.StringIds
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class ProviderSelectFragment : BaseMvpFragment() {
    companion object Factory {
        fun create() = ProviderSelectFragment()
    }

    override val layoutResource = LayoutIds.providerSelect
    /**
     * Set in bindView and cleared in onDestroyView; the binding getter throws
     * IllegalArgumentException if it is read outside that window.
     */
    private var _binding: ProviderSelectBinding? = null
    /**
     * prVisible and contentText are kept apart because elements 752 and 753 can arrive in either
     * order, and updateContentText rebuilds the text from both each time.
     */
    private var prVisible: Boolean = false
    private val viewModel: ProviderViewModel by viewModel()
    private var contentText: String = ""

    private val binding: ProviderSelectBinding
        get() = requireNotNull(_binding)

    /**
     * Null when content is null or empty.
     */
    private val Element.firstContentValue: String?
        get() = content?.firstOrNull()?.vlContent


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView()
        setupListeners()
        observeViewModel()
    }

    private fun bindView() {
        _binding = ProviderSelectBinding.bind(requireView())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener { onNavigationBackClick(it) }
        binding.submitButton.setOnClickListener { onSubmitClick(it) }
        // Typing clears the length error and shows errorText again, undoing what onSubmitClick
        // hides.
        binding.codeInputLayout.editText?.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.codeInputLayout.error = null
                binding.codeInputLayout.isErrorEnabled = false
                binding.errorText.visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        binding.nextButton.setOnClickListener { onRetryClick(it) }
        // Needed so the ClickableSpan added by buildLinkText receives taps.
        binding.linkTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun isCodeComplete(): Boolean {
        with(binding) {
            // Exact match only, so "1234567" fails; null text compares as null and also fails.
            return codeEditText.text?.length == 8
        }

    }

    private fun selectMatchingProvider() {
        // One provider: use its id, or -1 if kdProvider is null. With no providers the id is left
        // as it was.
        if (viewModel.providers.size == 1) {
            viewModel.selectedProviderId = viewModel.providers[0].kdProvider ?: -1
        }
        if (viewModel.providers.size > 1) {
            if (binding.dropdownLayout.visibility == View.VISIBLE) {
                val selectProvider = binding.providerDropdown.text.toString()
                // The last provider whose name equals the dropdown text wins; no match leaves
                // selectedProviderId unchanged.
                viewModel.providers.map {
                    if (it.nmProvider == selectProvider) {
                        viewModel.selectedProviderId = it.kdProvider ?: -1
                    }
                }
            }

        }
    }
    private fun onSubmitClick(v: View) {
        // Runs before the length check, so the id is set even when the request is not sent.
        selectMatchingProvider()
        if (isCodeComplete()) {
            viewModel.requestTempLs(binding.codeEditText.text.toString())
        } else {
            // errorText is hidden while the field error is shown, so only one message appears
            // under the field.
            binding.errorText.visibility = View.GONE
            binding.codeInputLayout.error = getString(StringIds.codeLengthError)
        }
    }

    private fun onRetryClick(v: View) {
        viewModel.openSecondStep()
    }

    private fun showProviderDropdown() {
        binding.dropdownLayout.visibility = View.VISIBLE

        val providerNames = mutableListOf<String>()
        // Null names become empty strings; order follows the view model list, not the sorted order
        // used for the default text.
        viewModel.providers.map { providerNames.add(it.nmProvider.orEmpty()) }

        val adapter = ArrayAdapter(requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                providerNames)
        binding.providerDropdown.setAdapter(adapter)
        binding.providerDropdown.setOnClickListener{ onProviderFieldClick(it) }
        binding.dropdownLayout.setOnClickListener { onDropdownArrowClick(it) }
    }

    private fun onProviderFieldClick(v: View) {
        binding.providerDropdown.showDropDown()
    }

    private fun onDropdownArrowClick(v: View) {
        binding.providerDropdown.showDropDown()
    }


    private fun onNavigationBackClick(v: View) {
        viewModel.goBack()
    }


    /**
     * observe data from viewModel
     */
    private fun observeViewModel() {
        // Code 0 or 1000 switches to the loaded state; anything else shows nmResult, or an empty
        // message if it is null.
        observeState(viewModel.tempLsData, { response ->
            if (response.kdResult == 0 || response.kdResult == 1000) {
                showLoadedState()
            } else {
                showMessageDialog(response.nmResult.orEmpty())
            }
        })

        observeState(viewModel.elementsData, { elements ->
            handleElements(elements)
        })
        observeState(viewModel.providersData, { providers ->
            viewModel.providers.addAll(providers)
            // The default text is the name of the lowest kdProvider, with null ids first. For ids
            // 5 and 2 it shows provider 2's name.
            val sortedList = providers.sortedBy { it.kdProvider }
            binding.providerDropdown.setText(sortedList.firstOrNull()?.nmProvider)
            // With exactly one provider the dropdown stays hidden, and selectMatchingProvider
            // takes providers[0] directly.
            if (providers.size > 1) {
                showProviderDropdown()
            }
        })
    }

    private fun handleElements(elements: List<Element>) {
        // Unlisted kdElement values are ignored; a later element with the same code overwrites an
        // earlier one.
        elements.forEach { element ->
            when (element.kdElement) {
                // description text
                752 -> {
                    contentText = element.firstContentValue ?: ""
                    updateContentText()
                }
                // whether the description gets the clickable icon
                753 -> {
                    prVisible = element.isPrVisible
                    updateContentText()
                }
                // text under the code field
                754 -> {
                    binding.errorText.text = element.firstContentValue
                }
            }
        }
    }

    private fun updateContentText() {
        if (prVisible) {
            binding.linkTextView.text =
                    buildLinkText(contentText, DrawableResources.linkIcon, requireContext())
        } else {
            binding.linkTextView.text = contentText
        }
    }

    private fun showLoadedState() {
        with(binding) {
            // Clearing the icon removes the toolbar's back action once the request has succeeded.
            toolbar.navigationIcon = null
            submitButton.visibility = View.GONE
            contentView.visibility = View.GONE
            nextButton.visibility = View.VISIBLE
            loadedView.visibility = View.VISIBLE
        }
    }

    private fun buildLinkText(text: String, @DrawableRes linkIcon: Int, context: Context): SpannableStringBuilder {
        // The double-bang throws if the resource cannot be loaded. The bounds give a 60 by 60
        // icon, shifted 20 px right.
        val drawable = ContextCompat.getDrawable(context, linkIcon)!!.apply { setBounds(20, 0, 80, 60) }
        val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)

        // For "Help", tagLink is "Help " with lastIndex 4. Both spans cover only that trailing
        // space, so the icon replaces it and tapping it calls openFirstStep.
        val tagLink = "$text "
        return SpannableStringBuilder(tagLink).apply {
            setSpan(imageSpan, tagLink.lastIndex, tagLink.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The extra space falls outside the exclusive spans, so the icon is not the last
            // character.
            append(" ")
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = viewModel.openFirstStep()
            }, tagLink.lastIndex, tagLink.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun showMessageDialog(message: String) {
        // The positive button does nothing beyond closing the dialog.
        this.showDialog(
                title = getString(StringIds.messageTitle),
                text = message,
                positiveButton = getString(StringIds.ok) to {}
        )
    }
}
