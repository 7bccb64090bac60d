/*
 * Edits a list of values for one MultipleValAttribute. The inflated layout holds the first row,
 * and the add button inflates more rows. editTexts and textInputLayouts run parallel to
 * attribute.values and attribute.errors, so index i in each refers to the same row. bind must run
 * before any row is added, because addRow and the add button read attribute, editType and
 * columnName. Every edit is reported through onMultiValsChange as column name, row index and text.
 */
package ru.valledex.lkkcomu.view.dynamic_ui.custom_views

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.core.live.EmailInputFilter
import app.core.live.PlusOrDigitFilter
import app.ext.TextChangedListener
import app.ext.stripWhitespace
import app.resources.LayoutIds
import app.resources.ViewIds
import ru.valledex.lkkcomu.domain.entity.question.MultipleValAttribute

class MultiValsEdit : LinearLayout {
    /**
     * Set by the first bind. Later binds skip setup and only refresh the error display.
     */
    private var bound = false
    private val editTexts = ArrayList<AppCompatEditText>()
    private val textInputLayouts = ArrayList<TextInputLayout>()
    private lateinit var attribute: MultipleValAttribute
    private lateinit var editType: EditType
    private lateinit var columnName: String

    private val editTextLazy = lazy { findViewById<TextInputEditText>(ViewIds.editText) }
    private val editText by editTextLazy

    private val textInputLayoutLazy = lazy { findViewById<TextInputLayout>(ViewIds.multiValsInputLayout) }
    private val textInputLayout by textInputLayoutLazy

    private lateinit var onMultiValsChange: (String, Int, String) -> Unit

    /* Edit Types */
    private enum class EditType {
        ET_NONE,
        ET_PHONE,
        ET_EMAIL
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        LinearLayout.inflate(context, LayoutIds.multiValsEdit, this)

        val addButton = findViewById<TextView>(ViewIds.addButton)

        editTexts.add(editText)
        textInputLayouts.add(textInputLayout)

        //Add new row when add button is clicked
        addButton.setOnClickListener {
            // A phone row starts as "+7" and gets PlusOrDigitFilter, which replaces the whole
            // filter array set in addRow. Other rows start empty. Each new row also gets an empty
            // error, so values and errors keep the same length as editTexts.
            addRow()
            if (attribute.isPhone) {
                attribute.values.add("+7")
                editTexts[editTexts.size - 1].setText(attribute.values[attribute.values.size - 1])
                editTexts[editTexts.size - 1].filters = arrayOf(PlusOrDigitFilter)
            } else attribute.values.add("")
            attribute.errors.add("")
        }
    }

    /**
     * Inflates a row without attaching it, appends its views to both lists, then applies the
     * length limit and the input handling for editType. For email rows, EmailInputFilter is
     * appended after applyMaxLength, so both filters apply.
     */
    private fun addRow() {
        val row = LayoutInflater.from(context).inflate(LayoutIds.multiValsRow, this, false)
        val removeButton = row.findViewById<TextView>(ViewIds.removeButton)
        val text = row.findViewById<AppCompatEditText>(ViewIds.editTextMultivals)
        val layout = row.findViewById<TextInputLayout>(ViewIds.textInputLayout)
        editTexts.add(text)
        textInputLayouts.add(layout)

        applyMaxLength(attribute, text)

        when (editType) {
            EditType.ET_PHONE -> {
                setupPhoneInput(attribute, text, layout)
            }
            EditType.ET_EMAIL -> {
                text.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                text.addTextChangedListener(TextChangedListener(createChangeListener(text, layout)))
                text.filters = text.filters + EmailInputFilter
            }
            else -> {
                val listener = createChangeListener(text, layout)
                val textInputWatcher = TextChangedListener(listener)
                text.addTextChangedListener(textInputWatcher)
            }
        }

        // The row is found by EditText identity at click time, so the index is still right after
        // earlier rows are removed.
        removeButton.setOnClickListener { removeRow(text, row) }

        addView(row)
    }

    private fun createChangeListener(text: AppCompatEditText, layout: TextInputLayout)
            : (s: CharSequence, start: Int, before: Int, count: Int) -> Unit {
        // The index comes from indexOf on every change, so after a row above is removed the
        // callback reports the shifted index. Any edit also clears the row's error.
        return { s: CharSequence, _: Int, _: Int, _: Int ->
            onMultiValsChange.invoke(columnName, editTexts.indexOf(text), s.toString())
            layout.error = null; layout.isErrorEnabled = false
        }
    }

    private fun createPhoneTextWatcher(
            text: AppCompatEditText,
            layout: TextInputLayout,
            columnName: String
    ): TextWatcher {
        // This state is shared by the callbacks. isEditing stops the replace() calls below from
        // re-running the logic. cursorStart and previous hold the edit position and the text as it
        // was before the edit.
        var isEditing = false
        var cursorStart = 0
        var previous = ""

        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (isEditing) return
                isEditing = true
                // A first entry longer than two chars, made at position 0, loses its first char
                // behind the prefix: "89161234567" becomes "+79161234567". An entry that already
                // starts with "+7" keeps its prefix as is.
                if ((s?.length ?: 0) > 2 && previous.isNullOrEmpty() && cursorStart == 0) {
                    s?.replace(0, s.length, "+7" + s.subSequence(if (s.startsWith("+7")) 2 else 1, s.length).toString())
                } else if (3 <= (s?.length ?: 0) && (s?.length ?: 0) < 13 && cursorStart > 1
                ) {
                    // An edit past the prefix, with 3 to 12 chars, forces the first two chars to
                    // "+7". Typing 5 at the end of "+7916" keeps "+79165".
                    s?.replace(0, s.length, "+7" + s.subSequence(2, s.length).toString())
                } else {
                    // Any other edit that leaves more than two chars is undone, such as a 13th
                    // char or an edit inside the prefix. Typing at the end of "+79161234567" puts
                    // that text back.
                    if ((s?.length ?: 0) > 2 && !previous.isNullOrEmpty()) {
                        s?.replace(0, s.length, previous)
                        isEditing = false
                        return
                    }
                    // Text of two chars or fewer, for example after deleting into the prefix, is
                    // reset to "+7".
                    s?.replace(0, s.length, "+7")
                }
                isEditing = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                cursorStart = start
                previous = s.toString()
            }

            /**
             * Also fires for each replace() above, so the last report carries the rewritten text.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onMultiValsChange.invoke(
                        columnName,
                        editTexts.indexOf(text),
                        s.toString().stripWhitespace()
                )
                layout.error = null;  layout.isErrorEnabled = false
            }
        }
    }

    private fun removeRow(text: AppCompatEditText, view: View) {
        val index = editTexts.indexOf(text)
        attribute.values.removeAt(index)
        attribute.errors.removeAt(index)
        editTexts.removeAt(index)
        textInputLayouts.removeAt(index)
        this.removeView(view)
    }

    /**
     * Setup runs once. It picks editType, attaches the row-0 watcher, and either seeds one default
     * value with an empty error or rebuilds one row per stored value. Each setText fires the row's
     * watcher, so restored values are reported back through the callback.
     */
    fun bind(attr: MultipleValAttribute, onMultivalsChange: (String, Int, String) -> Unit) {
        if (!bound) {
            columnName = attr.columnName
            attribute = attr
            onMultiValsChange = onMultivalsChange

            when {
                attr.isEmail -> {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    editType = EditType.ET_EMAIL
                }
                attr.isPhone -> {
                    editType = EditType.ET_PHONE
                    // columnName is assigned above, before this call, because the phone watcher
                    // captures it here.
                    setupPhoneInput(attr, editText, textInputLayout)
                }
                else -> editType = EditType.ET_NONE
            }

            // Phone rows get no plain change listener, because the phone watcher reports changes
            // itself.
            if (!attr.isPhone) {
                val listener = createChangeListener(editText, textInputLayout)
                val textInputWatcher = TextChangedListener(listener)
                editText.addTextChangedListener(textInputWatcher)
            }

            textInputLayout.hint = attr.title
            bound = true
            if (attribute.values.size == 0) {
                if (attr.isPhone) {
                    attribute.values.add("+7")
                    editTexts[0].setText(attribute.values[0])
                } else attribute.values.add("")

                attribute.errors.add("")
            } else {
                editTexts[0].setText(attribute.values[0])
                for (i in 1 until attribute.values.size) {
                    addRow()
                    val edit = editTexts[i]
                    edit.setText(attribute.values[i])
                    val inputLayout = textInputLayouts[i]
                    inputLayout.error = attribute.errors[i]
                }
            }
            applyMaxLength(attr, editText)
        }

        //Check for errors
        for (i in attr.errors.indices) {
            if (attr.errors[i].isNotEmpty()) {
                textInputLayouts[i].error = attr.errors[i]
                attr.errors[i] = ""
            } else {
                textInputLayouts[i].error = null
            }
        }
    }

    /**
     * With maxSize 0 or below, the row loses all its filters. Otherwise phone rows are capped at
     * 24 chars whatever maxSize is, and other rows at maxSize.
     */
    private fun applyMaxLength(attribute: MultipleValAttribute, text: AppCompatEditText) {
        if (attribute.maxSize > 0) {
            val maxLength = if (attribute.isPhone) 24 else attribute.maxSize
            text.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        } else {
            text.filters = arrayOf<InputFilter>()
        }
    }

    private fun setupPhoneInput(attribute: MultipleValAttribute, text: AppCompatEditText, layout: TextInputLayout) {
        text.inputType = InputType.TYPE_CLASS_PHONE
        text.addTextChangedListener(createPhoneTextWatcher(text, layout, columnName))
    }
}
