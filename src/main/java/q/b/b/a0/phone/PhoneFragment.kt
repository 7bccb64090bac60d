/*
 * Lets the user enter a new phone number with a fixed "+7" prefix and sends each edit to a
 * Koin-provided PhoneChangeViewModel. onViewCreated wires the toolbar and both buttons to the view
 * model. bindInput then attaches a focus listener, an input filter and the text watcher. View
 * model LiveData toggles the buttons, shows the invalid-number error and fills the bold header.
 */
package q.b.b.a0.phone

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import app.R
import app.core.live.PlusOrDigitFilter
import app.ext.toSpannedHtml
import app.profile.phone.PhoneChangeViewModel
import app.ui.base.BaseMvpFragment
import app.ui.base.ConnectionAware
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString
import org.koin.androidx.viewmodel.ext.android.viewModel

class PhoneFragment: BaseMvpFragment(),ConnectionAware {
    override val layoutResource: Int get() = R.layout.fragment_phone_change

    private val viewModel: PhoneChangeViewModel by viewModel()
    /**
     * beforeTextChanged saves the pre-edit text and edit position. afterTextChanged then uses them
     * to keep, normalise or undo the edit.
     */
    private fun createPhoneWatcher(layout: TextInputLayout): TextWatcher {
        return object: TextWatcher{
            /**
             * Re-entry guard: each replace() below fires the watcher again, and that nested
             * afterTextChanged must return at once instead of rewriting again.
             */
            private var startEditing = false
            private var changeStart = 0
            private var prevText = ""
            override fun afterTextChanged(s: Editable?) {
                if (startEditing) {
                    return
                }
                startEditing = true
                when {
                    (s?.length?:0) in 3..12 && changeStart > 1 -> {
                        s?.replace(0,s.length, "+7"+s.subSequence(2,s.length).toString())
                    }
                    (s?.length?:0) > 2 -> s?.replace(0,s.length,prevText) //блокировка "+" не вдначале

                    else -> {
                        // Two characters or fewer, as after deleting into the prefix, resets the
                        // field to "+7".
                        s?.replace(0,s.length, "+7")
                    }
                }
                startEditing = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                changeStart = start
                prevText = s.toString()
            }

            /**
             * Also runs for the nested replace, so the view model's last call carries the
             * rewritten text.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                layout.error = null
                layout.isErrorEnabled = false
                viewModel.onPhoneChanged(s?.toString()?:"")
            }

        }
    }
    private fun onBackClicked(view: View) {
        viewModel.goBack()
    }
    private fun onSubmitClicked(view: View) {
        viewModel.requestCode()
    }
    private fun onConfirmClicked(view: View) {
        viewModel.confirmNewPhone()
    }
    private fun onPhoneFocusChanged(input: TextInputEditText, view: View, has: Boolean){
        // The prefix is filled only when focus is gained on an empty field, so existing input is
        // kept.
        if (has && input.text.isNullOrEmpty()){
            input.setText("+7")
        }
    }
    override fun handleBackPress(): Boolean {
        viewModel.goBack()
        return true
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { onBackClicked(it) }

        val confirmBtn       = view.findViewById<Button>(R.id.confirmButton)
        val submitBtn        = view.findViewById<Button>(R.id.submitButton)
        val input            = view.findViewById<TextInputEditText>(R.id.phoneInput)
        val inputLayout      = view.findViewById<TextInputLayout>(R.id.phoneInputLayout)
        submitBtn.setOnClickListener {
            onSubmitClicked(it)
        }
        confirmBtn.setOnClickListener {
            onConfirmClicked(it)
        }
        bindInput(input,inputLayout)
        observeState(viewModel.codeSentEvent)
        observeState(viewModel.closeEvent)
        observeState(viewModel.profilePhone, ::prepareHeaderText)
        // Null is ignored; otherwise exactly one button is enabled: confirm when the number is
        // valid, submit when it is not.
        viewModel.phoneValid.observe(viewLifecycleOwner,Observer{
            if (it == null){
                return@Observer
            }
            confirmBtn.isEnabled = it
            submitBtn.isEnabled  = !it
        })
        viewModel.errorEvent.observe(viewLifecycleOwner, Observer{
            // The error shows only when the event yields content from getContentIfNotHandled, and
            // the next text change clears it.
            if (it == null || it.getContentIfNotHandled() == null){
                return@Observer
            }
            inputLayout.error = getString(R.string.phone_invalid_error)
        })
    }

    private fun prepareHeaderText(s: String){
        val codeMask = Mask("+7([000])[000]-[00]-[00]")
        // The masked number is wrapped in <b> so the phone_change_header text shows it in bold
        // after toSpannedHtml.
        val splittedCode = "<b>${codeMask.apply(CaretString(s,s.length), false).formattedText.string}</b>"
        val titleText = getString(R.string.phone_change_header,splittedCode).toSpannedHtml()
        view?.findViewById<TextView>(R.id.headerText)?.text = titleText
    }

    private fun bindInput(it: TextInputEditText, inputLayout: TextInputLayout ){
        it.setOnFocusChangeListener { v: View, b: Boolean ->
            onPhoneFocusChanged(it, v, b)
        }
        it.addTextChangedListener(createPhoneWatcher(inputLayout))
        it.filters = arrayOf(PlusOrDigitFilter)
    }

    companion object{
        fun newInstance(): PhoneFragment {
            val fragment = PhoneFragment()
            return fragment
        }
    }
}
