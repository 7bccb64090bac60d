// Stand-in for Input Mask 3 (com.redmadrobot.inputmask), which no registry here serves: a TextWatcher that keeps
// the field formatted by a Mask and reports the extracted value.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString

/**
 * Only a TextWatcher here. The library's listener also handles focus changes and, with
 * autocomplete on, fills in the mask's leading characters when the field gains focus.
 */
open class MaskedTextChangedListener(
    format: String,
    private val autocomplete: Boolean = true,
    private val field: EditText,
    private val valueListener: ValueListener? = null
) : TextWatcher {

    constructor(format: String, field: EditText) : this(format, true, field, null)

    constructor(format: String, field: EditText, valueListener: ValueListener?) : this(format, true, field, valueListener)

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String)
    }

    private val mask = Mask(format)
    private var afterText = ""
    private var caretPosition = 0
    private var deleting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s?.toString().orEmpty()
        deleting = before > 0 && count == 0
        caretPosition = if (deleting) start else start + count
        val result = mask.apply(CaretString(text, caretPosition), autocomplete && !deleting)
        afterText = result.formattedText.string
        caretPosition = result.formattedText.caretPosition
        valueListener?.onTextChanged(result.complete, result.extractedValue)
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null || s.toString() == afterText) return
        field.removeTextChangedListener(this)
        s.replace(0, s.length, afterText)
        field.setSelection(caretPosition.coerceIn(0, afterText.length))
        field.addTextChangedListener(this)
    }
}
