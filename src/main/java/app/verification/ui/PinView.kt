package app.verification.ui

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Code entry field of the verification screen: a digit field that takes at most itemCount characters.
 */
class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
    }

    fun setItemCount(count: Int) {
        filters = arrayOf(InputFilter.LengthFilter(count))
        hint = "•".repeat(count)
    }
}
