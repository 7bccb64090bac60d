/*
 * Binds the provider selection screen: toolbar, content and loaded views, a link, a provider
 * dropdown and a code field each with its TextInputLayout, an error text, and submit and next
 * buttons. All eleven lookups run once, in field order, when bind wraps the inflated root, and the
 * first missing id makes bind throw.
 */
package app.databinding

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R
import com.google.android.material.textfield.TextInputLayout

/** View binding written by hand for provider_select: a provider and a code give a temporary account. */
class ProviderSelectBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val contentView: View = root.findViewById(R.id.content_view)
    val linkTextView: TextView = root.findViewById(R.id.link_text_view)
    val dropdownLayout: TextInputLayout = root.findViewById(R.id.dropdown_layout)
    /**
     * An AutoCompleteTextView offers choices only after an adapter is set on it, and this binding
     * sets none.
     */
    val providerDropdown: AutoCompleteTextView = root.findViewById(R.id.provider_dropdown)
    val codeInputLayout: TextInputLayout = root.findViewById(R.id.code_input_layout)
    val codeEditText: EditText = root.findViewById(R.id.code_edit_text)
    val errorText: TextView = root.findViewById(R.id.error_text)
    val loadedView: View = root.findViewById(R.id.loaded_view)
    val submitButton: View = root.findViewById(R.id.submit_button)
    val nextButton: View = root.findViewById(R.id.next_button)

    companion object {
        @JvmStatic
        fun bind(view: View): ProviderSelectBinding = ProviderSelectBinding(view)
    }
}
