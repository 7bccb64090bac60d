/*
 * Renders single-value text attributes as Material text inputs and reports each edit to the owner
 * as a title and text pair through textChanges. Binding fills the field, marks required titles
 * with an asterisk, picks input filters by phone, email or length limit, then attaches a change
 * listener. It finally shows or clears the stored error. Phone fields get a stateful watcher that
 * rewrites the text toward a +7 prefix; other fields only clear the error and report the text.
 */
package app.question.attribute

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

import app.LayoutIds
import app.resources.ViewIds
import app.core.live.EmailInputFilter
import app.core.live.PlusOrDigitFilter
import app.ext.TextChangedListener
import app.ext.inflate
import app.ext.stripWhitespace

import ru.valledex.lkkcomu.domain.entity.question.Attribute
import ru.valledex.lkkcomu.domain.entity.question.TextAttribute

class TextAttributeAdapter(private val textChanges: (String, String) -> Unit) : AdapterDelegate<List<Attribute>>() {

    override fun isForViewType(items: List<Attribute>, position: Int): Boolean {
        return items[position] is TextAttribute
    }

    override fun onBindViewHolder(items: List<Attribute>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as TextAttributeViewHolder).apply {
            setIsRecyclable(false)
            bind(items[position] as TextAttribute)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): TextAttributeViewHolder {
        return TextAttributeViewHolder(parent.inflate(LayoutIds.itemTextAttribute))
    }

    inner class TextAttributeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val textAttribute = view.findViewById<TextInputEditText>(ViewIds.attributeEditText)
        private val inputLayout = view.findViewById<TextInputLayout>(ViewIds.attributeInputLayout)

        fun bind(data: TextAttribute) {
            textAttribute.setText(data.formattedValue)
            inputLayout.hint = if (data.isRequired) {
                data.title + "*"
            } else {
                data.title
            }

            textAttribute.filters = when {
                data.isPhone -> {
                    arrayOf(PlusOrDigitFilter)
                }
                data.isEmail -> {
                    arrayOf(EmailInputFilter)
                }
                else -> {
                    // A maxSize of 0 or below means no limit and an empty filter array, while
                    // maxSize 50 installs a 50-character LengthFilter. Phone and email fields get
                    // no length filter.
                    if (data.maxSize > 0) {
                        arrayOf(InputFilter.LengthFilter(data.maxSize))
                    } else {
                        arrayOf()
                    }
                }
            }

            when {
                data.isPhone -> {
                    textAttribute.inputType = InputType.TYPE_CLASS_PHONE
                    // The watcher is attached before the second setText, so the stored value
                    // passes through the +7 rules and is reported through textChanges.
                    textAttribute.addTextChangedListener(createPhoneWatcher(data))
                    val errorMsg = data.error // eaten by setText :c
                    textAttribute.setText(data.formattedValue)
                    // The watcher's onTextChanged clears attribute.error, so the saved message is
                    // restored for the check below.
                    data.error = errorMsg
                }
                data.isEmail -> {
                    textAttribute.addTextChangedListener(TextChangedListener(createTextChangeListener(data)))
                    textAttribute.filters = arrayOf(EmailInputFilter)
                }
                else -> {
                    textAttribute.addTextChangedListener(TextChangedListener(createTextChangeListener(data)))
                }
            }
            if (data.error.isNotEmpty()) {
                inputLayout.error = data.error
            } else {
                inputLayout.error = null
            }
        }

        /**
         * The lambda ignores the three index arguments. Every edit clears the error on the
         * attribute and the layout, then reports the title with the full new text.
         */
        fun createTextChangeListener(attribute: Attribute): (CharSequence, Int, Int, Int) -> Unit {
            return { s, _, _, _ ->
                attribute.error = ""
                textChanges.invoke(attribute.title, s.toString())
                inputLayout.error = null
                inputLayout.isErrorEnabled = false
            }
        }

        // Keeps the phone input starting with "+7", restoring the previous text on invalid edits
        fun createPhoneWatcher(attribute: Attribute): TextWatcher {
            // These variables are captured per watcher. The flag stops the nested afterTextChanged
            // that each s.replace triggers. iCount and presOld hold the start index and prior text
            // of the latest change.
            var TAG_ON_TEXT_CHANGED = false
            var iCount = 0
            var presOld = ""

            return object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (TAG_ON_TEXT_CHANGED) {
                        return
                    }
                    TAG_ON_TEXT_CHANGED = true
                    val len = s?.length ?: 0
                    // Empty text or a lone character is reset to +7.
                    if (len < 2) {
                        s?.replace(0, len, "+7")
                    } else if (len <= 12 && iCount != 1) {
                        if (len > 2 && s.toString().substring(0, 1) == "+") {
                            if (s.toString().substring(1, 2) != "7" && s.toString().substring(1, 2) != "+") {
                                // For example, +912 becomes +7912. A second plus at index 1
                                // restores the previous text instead.
                                s?.replace(0, len, "+7" + s.subSequence(1, len).toString())
                            } else if (s.toString().substring(1, 2) == "+") {
                                s?.replace(0, len, presOld)
                            }
                        } else if (len > 2 && s.toString().substring(0, 1) == "7" && s.toString().substring(
                                1,
                                2
                            ) != "+"
                        ) {
                            // A leading 7 without a plus gets one, so 7912 becomes +7912.
                            s?.replace(0, len, "+7" + s.subSequence(1, len).toString())
                        } else if ((len in 3..12) &&
                            (iCount > 1)
                        ) {
                            // Other text edited beyond index 1 has its first two characters
                            // replaced by +7, so 8912 becomes +712.
                            s?.replace(0, len, "+7" + s.subSequence(2, len).toString())
                        } else if (len > 2) {
                            s?.replace(0, len, presOld)
                        }
                    } else {
                        s?.replace(0, len, presOld)
                    }
                    TAG_ON_TEXT_CHANGED = false
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Both values also update during the watcher's own replace calls.
                    iCount = start
                    presOld = s.toString()
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    attribute.error = ""
                    inputLayout.error = null
                    inputLayout.isErrorEnabled = false
                    // This runs for the watcher's own rewrites too, so the raw edit and then the
                    // rewritten text are both reported.
                    textChanges.invoke(attribute.title, s.toString().stripWhitespace())
                }
            }
        }
    }

}
