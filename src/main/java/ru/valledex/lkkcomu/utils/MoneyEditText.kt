package ru.valledex.lkkcomu.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import ru.valledex.lkkcomu.R
import app.ext.stripWhitespace
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Edit text that keeps its content formatted as money: integer digits grouped in threes by spaces,
 * at most 7 of them, then ',' and at most two fraction digits, with the currency symbol after.
 * Formatting runs in the watcher installed by initialize.
 */
@Suppress("PrivatePropertyName")
class MoneyEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        // Falls back to the AppCompat edit text style.
        defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * The default currency symbol will be configured based on the default device Locale if it is
     * not set in XML through the currency attribute.
     *
     * @see java.util.Currency
     */
    var currencySymbol: String? = null

    /**
     * If you do not want the currency symbol to be display use this method (default is true)
     */
    @SuppressWarnings("unused")
    private fun setShowCurrency(showCurrency: Boolean) {
        this.showCurrency = showCurrency
        // Setting the text again makes the watcher reformat it with the new flag.
        setRawText(this.text!!.toString())
    }

    private var showCurrency: Boolean = false

    /**
     * Handle cursor position of mathematical operations or textChanges.
     */
    var cursorPosition = 0

    /**
     * The text before the latest change, used to compute the cursor shift.
     */
    var previousString: String = ""

    /**
     * Keep this block after the properties above. Initializers run in textual order, so a property
     * declared below it would overwrite what initialize sets, as showCurrency would.
     */
    init {
        // INSTALL initial state.
        initialize(context, attrs)
        // Starts empty so the first cursor-shift check has no previous integer part.
        previousString = ""
    }


    /**
     * Returns the 'formatted' string representing the current text in the view.
     */
    val formattedString: String
        get() = this.text!!.toString()

    /**
     * Returns the edit text value as a Double, or null on invalid number.
     */
    val value: Double?
        get() = valueString.replace(",", ".").toDoubleOrNull()

    /**
     * Returns the edit text value as a string, with no thousands separator and ',' as the decimal
     * separator.
     */
    val valueString: String
        get() = text!!.toString().replace(" ", "").replace(".", ",")
                .let { stringValue ->
                    if (stringValue.startsWith(",")) {
                        "0$stringValue"
                    } else {
                        stringValue
                    }
                }.split(",").let { parts ->
                    if (parts.size > 1) {
                        "${parts.getOrNull(0)?.stripWhitespace()},${parts.getOrNull(1)?.stripWhitespace()}"
                    } else {
                        (parts.getOrNull(0)?.stripWhitespace() ?: ""
                                )
                    }
                }

    /**
     * Returns true if the value of the textEdit is 0.
     *
     * @see .getValueString
     */
    val isZero: Boolean
        get() = (valueString.replace(",", ".").toDoubleOrNull() ?: 0.0) == 0.0


    /**
     * 1000s separator.
     *
     *
     * Example: 1 000 000 This method deal only with integer string.
     */
    @SuppressWarnings("SameParameterValue")
    fun formatThousands(asLong: Long): String {
        // At most 7 integer digits are kept.
        var str = asLong.toString()
        // An eighth digit is dropped and the cursor moved back over it: 12345678 becomes 1 234
        // 567.
        if (str.length > 7) {
            cursorPosition--
            str = str.substring(0, 7)
        }
        // The grouping character in the output comes from the default locale; only a comma is
        // turned into a space below.
        val nf = NumberFormat.getInstance(Locale.getDefault()) as DecimalFormat
        try {
            nf.applyPattern("#,###,###")
        } catch (ex: Exception) {
            // Any failure applying the pattern yields an empty string.
            timber.log.Timber.e(ex)
            return ""
        }
        // Negative values (such as -1 for an empty input) give an empty string.
        val decoStr = if (str.toLong() >= 0) nf.format(str.toLong()) else ""
        // Use a space as the thousands separator.
        return decoStr.replace(",", " ")
    }

    /**
     * Formats the fractional part, keeping at most two digits.
     */
    @SuppressWarnings("SameParameterValue")
    fun formatFraction(numberValue: String): String {
        // Input must be a digit string or "-1". Parsing drops leading zeros, so one "0" is put
        // back when the text got shorter: "05" parses to 5 and returns as "05". "-1" gives an
        // empty fraction.
        var str = numberValue.toLong()
                .let { digits ->
                    if (digits >= 0) {
                        (if (digits.toString().length < numberValue.length) {
                            "0$digits"
                        } else {
                            digits.toString()
                        })
                    } else {
                        ""
                    }
                }
        // A third fraction digit is dropped and the cursor moved back: "123" becomes "12".
        if (str.length > 2) {
            str = str.substring(0, 2)
            cursorPosition--
        }
        if (showCurrency) {
            return "$str $currencySymbol"
        } else {
            return str
        }
    }

    /**
     * Moves the cursor one position right when the integer part grows into a new
     * thousands group.
     */
    fun computeCursorShift(strDigit: String, currentCusorEnd: Int): Int {
        // 5 and 9 are the formatted lengths at which a new group starts, as in "1 234" and "1 234
        // 567".
        return if ((strDigit.length == 5) || (strDigit.length == 9)) {
            val prevfloorPrice = previousString.split(",")[0].stripWhitespace().length
            val newfloorPrice = strDigit.stripWhitespace().length
            // The integer part gained a digit, so a space was inserted before the cursor and it
            // moves one place right: "999" to "9 999".
            if (prevfloorPrice < newfloorPrice) {
                currentCusorEnd + 1
            } else {
                currentCusorEnd
            }
        } else {
            currentCusorEnd
        }
    }

    /**
     * The core of the formatting pattern.
     */
    fun formatMoney(): String {
        // Spaces are already removed and '.' turned into ',': "1 234.5" reads as "1234,5", ".5" as
        // "0,5".
        var digits = valueString
        if (digits.isBlank()) {
            // Nothing entered yet.
            return if (showCurrency) formatThousands(-1) + " " + currencySymbol else formatThousands(-1)
        } else if (digits.indexOf(" ") == (digits.length - 1)) {
            // Drop the trailing space.
            digits = digits.substring(0, digits.length - 1)
            return formatThousands(digits.toLong())
        } else {
            // Split into the integer and the fractional part, ignoring trailing empty parts.
            val digitParts = digits.split(",").dropLastWhile { it.isEmpty() }
            var strCents: String
            val finalParts: Array<String> = digitParts.toTypedArray()
            // A missing integer part counts as 0.
            var strDigit = formatThousands((finalParts.firstOrNull()?.stripWhitespace() ?: "0").toLong())

            cursorPosition = computeCursorShift(strDigit, cursorPosition)
            // "12,345" gives "12,34", followed by the symbol when showCurrency is set.
            if (finalParts.size >= 2) {
                // THERE ARE TWO PARTS LIKE 12,34
                strCents = formatFraction(finalParts.getOrNull(1)?.stripWhitespace() ?: "0")
            } else if (finalParts.size < 2 && digits.endsWith(",")) {
                // Only the integer part followed by a separator, like "53,".
                strCents = formatFraction("-1")
            } else {
                if (showCurrency) strDigit = "$strDigit $currencySymbol"
                strCents = ""
            }
            return "$strDigit,$strCents"
        }
    }


    /**
     * Set the watcher that will handle the textSelection extra behaviour/formatting.
     */
    fun installTextWatcher() {
        /**
         * Text watcher that formats the input.
         */
        val watcher = object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Snapshot before the edit; computeCursorShift compares the new integer part
                // against it.
                previousString = s.toString()
            }

            override fun onTextChanged(textChange: CharSequence, start: Int, before: Int, count: Int) {
                // Read before the setText below moves the selection.
                cursorPosition = selectionEnd
                // Detached while the text is replaced, otherwise setText would call back into this
                // watcher.
                removeTextChangedListener(this)
                // Parses only when there is no decimal separator; such text takes the integer-only
                // path.
                val longVal = valueString.toLongOrNull()
                if (longVal != null) {
                    var temp = formatThousands(longVal)
                    cursorPosition = computeCursorShift(temp, cursorPosition)
                    setText(if (showCurrency) temp + " " + currencySymbol else temp)
                    setSelection(cursorPosition)
                } else {
                    setText(formatMoney())
                    setSelection(cursorPosition) // SAVE CURSOR to new position [cursorPosition]
                }
                // Reattached after the selection is set so later edits are formatted again.
                addTextChangedListener(this)
            }

            override fun afterTextChanged(s: Editable) {
            }
        }

        this.addTextChangedListener(watcher)
    }


    /**
     * Initialize the view.
     */
    fun initialize(context: Context, attrs: AttributeSet?) {
        setText("0.0")

        // On focus a zero value is cleared so typing starts empty; on leaving, an empty or zero
        // value goes back to "0.0".
        onFocusChangeListener = OnFocusChangeListener { _: View, hasFocus: Boolean ->
            if (isZero) {
                if (hasFocus) {
                    setText("")
                } else
                    setText("0.0")
            }
        }

        // Currency.getInstance throws IllegalArgumentException when the default locale has no
        // supported country.
        currencySymbol = Currency.getInstance(Locale.getDefault()).symbol

        showCurrency = true

        if (attrs != null) {
            val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MoneyWidgets, 0, 0)
            try {
                val str = styledAttrs.getString(R.styleable.MoneyWidgets_currency)
                // Without the attribute the symbol stays the device-locale one.
                setCurrency(str ?: Currency.getInstance(Locale.getDefault()).symbol)
                showCurrency = styledAttrs.getBoolean(R.styleable.MoneyWidgets_showCurrency, true)
            } finally {
                // Recycled even if reading an attribute throws.
                styledAttrs.recycle()
            }
        }

        // Installed last, so the setText calls above stay unformatted until the text is set again.
        installTextWatcher()
    }



    // ---------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    /**
     * Reapplies the current text once the view is inflated.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The watcher is installed by now, so this pass formats the inflated text.
        setRawText(this.text!!.toString())
    }

    /**
     * Keeps the selection out of the last two characters.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val s = this.text
        // The caret may not enter the last two characters: in "1 234 X" it stops at index 5. Text
        // shorter than two characters gives a negative target, which setSelection turns into 0.
        if (selEnd >= (s?.let { it.length - 2 } ?: 0)) {
            // constrained the last selection -2.
            setSelection(s?.let { it.length - 2 } ?: 0)
        } else {
            super.onSelectionChanged(selStart, selEnd)
        }
    }


    /**
     * Reload the text.
     */
    fun setRawText(text: String) {
        this.setText(text)
    }


    /**
     * Sets the currency symbol for this view.
     *
     * @param symbol The currency symbol to use.
     */
    fun setCurrency(symbol: String) {
        this.currencySymbol = symbol
        // Setting the text again lets the watcher apply the new symbol.
        setRawText(this.text!!.toString())
    }


    override fun setSelection(index: Int) {
        // A negative index becomes 0; an index past the end keeps the current selection end
        // instead of failing.
        val srcLen = text?.length ?: 0
        val currentSelection = Math.max(index, 0)
        if (srcLen >= currentSelection) {
            super.setSelection(currentSelection)
        } else {
            super.setSelection(selectionEnd)
        }
    }

    /*
     * Getter/Setter
     */

    /**
     * Sets the currency symbol for this view based on the given Locale.
     *
     * @param locale the locale.
     * @see java.util.Locale
     */
    fun setCurrency(locale: Locale) {
        // Throws IllegalArgumentException for a locale without a supported country.
        setCurrency(Currency.getInstance(locale))
    }


    /**
     * Sets the currency symbol for this view.
     *
     * @param currency The currency to use.
     * @see java.util.Currency
     */
    fun setCurrency(currency: Currency) {
        setCurrency(currency.symbol)
    }
}
