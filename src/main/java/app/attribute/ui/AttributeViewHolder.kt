/*
 * Binds one server-described form attribute to a text field in a list row. bind sets the hint, the
 * error state and the confirmation highlight, then picks an input setup from the attribute's
 * domain. Each setup writes the stored value into the field, formatted by an input mask where one
 * applies, and attaches a watcher that reports every edit through ChangeListener.onNamedValue with
 * the row's adapter position. Masks come either from fixed patterns or from nmInputMask, converted
 * by maskFromInput. Views are looked up once in initViews, which runs from the constructor, and
 * the watchers read inputLayout when they fire, so it must stay non-null after binding.
 */
package app.attribute.ui

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.Pair
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.resources.AppColors
import app.resources.ViewIds
import app.bills.view.field.AttributeHolder
import app.core.live.EmailInputFilter
import app.core.live.LetterInputFilter
import app.core.live.PlusOrDigitFilter
import app.core.live.watchers.FieldWatcher
import app.core.live.watchers.button.ButtonWatcher
import app.core.live.watchers.button.ClickableButtonWatcher
import app.core.live.watchers.text.clear.ClearWatcher
import app.di.AllowedChars
import app.events2.ChangeListener
import com.google.android.material.textfield.TextInputLayout
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString
import ru.valledex.lkkcomu.domain.entity.profile.ChkInfo
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

open class AttributeViewHolder @JvmOverloads constructor(itemView: View, val useLsMesMask: Boolean = false) : AttributeHolder(itemView) {

    /**
     * Confirmation flags read by applyCheckInfo; with the all-true default no name or e-mail field
     * is highlighted. Set it before bind, since bind reads it once.
     */
    var chkInfo: ChkInfo = ChkInfo(true, true, true, true, true)

    /**
     * Row views are resolved in initViews; findViewById gives null when the layout lacks an id, so
     * helperButton and iconView are used with safe calls, while bind and every watcher require
     * inputLayout.
     */
    var inputLayout: TextInputLayout? = null

    var editText: EditText? = null

    var helperButton: View? = null

    var iconView: ImageView? = null

    init {
        // initViews is open and runs during construction, before a subclass's own property
        // initializers, so an override must not rely on subclass fields being set yet.
        initViews()
    }

    open fun initViews() {
        // RecyclerView never hands a non-recyclable holder to another position, so the listeners
        // that bind adds stay tied to this row's attribute.
        setIsRecyclable(false)
        this.inputLayout = itemView.findViewById(ViewIds.inputLayout)
        this.helperButton = itemView.findViewById(ViewIds.helperButton)
        this.iconView = itemView.findViewById(ViewIds.iconView)
        this.editText = itemView.findViewById(ViewIds.editText)
    }

    @SuppressLint("ResourceAsColor")
    fun setIconTint(isEmptyValue: Boolean) {
        if (isEmptyValue) {
            iconView?.visibility = View.VISIBLE
            editText?.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F88F1F"))
        } else {
            iconView?.visibility = View.GONE
            editText?.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#61000000"))
        }
    }

    // Marks name and e-mail fields that have not been confirmed yet
    fun applyCheckInfo(attr: Attribute) {
        // Only FIO and e-mail attributes touch the icon; other fields keep the visibility from the
        // layout. For example, prNmMiddle = false on the middle-name attribute shows the icon.
        if (attr.isFioDomain) {
            when {
                attr.isFirstName -> setIconTint(chkInfo?.prNmFirst != true)
                attr.isLastName -> setIconTint(chkInfo?.prNmLast != true)
                attr.isMiddleName -> setIconTint(chkInfo?.prNmMiddle != true)
            }
        }
        if (attr.isEmailDomain) {
            setIconTint(chkInfo?.prNmEmail != true)
        }
    }

    /**
     * bindAttribute and bind are the same entry point.
     */
    override fun bindAttribute(attr: Attribute, eventDispatcher: ChangeListener) = bind(attr, eventDispatcher)

    override fun bind(attr: Attribute, eventDispatcher: ChangeListener) {

        inputLayout!!.isHintAnimationEnabled = false
        inputLayout!!.hint = attr.nmAttribute
        inputLayout!!.setErrorTextAppearance(AppColors.errorTextAppearance)
        // The field is taken from the layout, not from the editText property, and bind fails with
        // a null error if the layout holds no edit field.
        val editText = inputLayout!!.editText!!

        applyCheckInfo(attr)

        // The local copy lets Kotlin smart-cast the mutable property; without a helper button no
        // button watchers are attached.
        val helperButton = helperButton

        if (helperButton != null) {

            // Both listeners read adapterPosition when clicked, not at bind time, and report codes
            // 8 and 7 with no payload.
            val leftListener = View.OnClickListener { v: View? ->
                eventDispatcher.onObjectChanged(8,
                    adapterPosition, null)
            }

            val rightListener = View.OnClickListener { v: View? ->
                eventDispatcher.onObjectChanged(7,
                    adapterPosition, null)
            }

            // All three watchers share the same field and button and are handed to
            // FieldWatcher.attach together with the attribute.
            val watchers = listOf<FieldWatcher>(
                ClearWatcher(editText, helperButton),
                ClickableButtonWatcher(
                    editText,
                    helperButton,
                    leftListener
                ),
                ButtonWatcher(
                    editText,
                    helperButton,
                    rightListener
                )
            )

            FieldWatcher.attach(attr, watchers)
        }

        // A positive nnFieldSize caps input length, while zero or a negative value leaves it
        // unlimited. The PHONE, EMAIL and FIO branches later assign filters again, which replaces
        // this cap.
        if (attr.nnFieldSize > 0) {
            applyLengthFilter(editText, attr.nnFieldSize)
        }

        // The error state is reset first so a rebind does not keep an old message; the checks
        // below then set at most one message.
        inputLayout!!.error = null
        inputLayout!!.isErrorEnabled = false

        // Checks run in order: an empty value, where only required fields get an error, then the
        // name rule for FIO fields, then the attribute's own regex. The message is stored even
        // when attr.isErrorEnabled is false; it is just not shown.
        if (attr.isEmptyOrNull) {
            // Обязательна ли
            val value = attr.isPrRequired
            if (value) {
                inputLayout!!.error = "Обязательно для заполнения"
                inputLayout!!.isErrorEnabled = attr.isErrorEnabled
            }
        } else if (attr.isFioDomain && !Attribute.isFioValid(attr.value)) {
            inputLayout!!.error = attr.nmRegexpError
            inputLayout!!.isErrorEnabled = attr.isErrorEnabled
        } else if (!attr.isRegexValid()) {
            inputLayout!!.error = attr.nmRegexpError
            inputLayout!!.isErrorEnabled = attr.isErrorEnabled
        }

        // A domain picks a specialised setup; without one the value is shown as is and every edit
        // is trimmed and reported.
        if (attr.nmDomain != null) {
            applyDomainMask(attr, inputLayout, eventDispatcher, useLsMesMask)
        } else {
            editText.setText(attr.value)
            editText.addTextChangedListener(createSimpleWatcher(eventDispatcher))
        }

        // The default is written only when the attribute has no value at all, so an empty-string
        // value keeps the field empty. Because a watcher is attached by now, this setText reports
        // the default through eventDispatcher and turns the error display off.
        val vlDefault = attr.vlDefault

        if (vlDefault != null) {
            if (vlDefault.isNotEmpty()) {
                if (attr.value == null) {
                    editText.setText(attr.vlDefault)
                }
            }
        }
    }

    /**
     * Each branch sets the input type and initial text before adding its watcher, so the initial
     * value is not reported back to ed; dv chooses the fixed LS mask over a.nmInputMask.
     */
    fun applyDomainMask(
        a: Attribute,
        til: TextInputLayout?,
        ed: ChangeListener,
        dv: Boolean,
    ) {
        when (a.nmDomain) {

            "LS_DOMAIN" -> {
                til!!.editText!!.inputType = InputType.TYPE_CLASS_PHONE
                // With dv false the server mask replaces the fixed one, and an empty nmInputMask
                // makes maskFromInput return null, so the field falls back to plain text. Example:
                // the value "1234567890" under the fixed mask shows as "12345-678-90".
                var inputMask: String? = "[00000]-[000]-[00]"
                if (dv == false) {
                    inputMask = maskFromInput(a.nmInputMask)
                }

                if (inputMask != null) {
                    val mpa = Mask(inputMask)
                    if (a.value != null) {
                        val value = a.value!!
                        val mp = mpa.apply(CaretString(value, value.length), true)
                        til.editText?.setText(mp.formattedText.string)
                    } else {
                        til.editText?.setText(null)
                    }

                    til.editText!!.addTextChangedListener(createMaskWatcher(ed, inputMask))
                } else {
                    til.editText!!.setText(a.value)
                    til.editText!!.addTextChangedListener(createSimpleWatcher(ed))
                }

            }

            "PHONE_DOMAIN" -> {
                til!!.editText!!.inputType = InputType.TYPE_CLASS_PHONE

                // Focusing an empty phone field seeds the "+7" prefix, which the phone watcher
                // then keeps in place.
                til.editText?.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        val editText = til.editText?.text
                        if (editText.isNullOrEmpty()) {
                            til.editText?.setText("+7")
                        }
                    }
                }

                var inputMask: String? = null
                inputMask = maskFromInput(a.nmInputMask)

                // Without a server mask a fixed pattern is used; the phone watcher attached below
                // does not use this mask.
                if (inputMask == null) {
                    inputMask = "+7([000])[000]-[00]-[00]"
                }

                val mp4 = Mask(inputMask!!)

                if (a.value != null) {
                    val value = a.value!!
                    val mp = mp4.apply(CaretString(value, value.length), true)
                    til.editText?.setText(mp.formattedText.string)
                    til.editText?.setText("+" + a.value)
                } else {
                    til.editText?.setText(null)
                }

                // Assigning filters drops any length cap set in bind and leaves PlusOrDigitFilter
                // as the only filter.
                til.editText!!.addTextChangedListener(createPhoneWatcher(ed))
                til.editText!!.filters = arrayOf(PlusOrDigitFilter)
            }

            "EMAIL_DOMAIN" -> {
                // The no-suggestions flag, together with the visible-password variation, keeps
                // keyboards from suggesting or autocorrecting the address; autofill is turned off
                // from Android O on, where the property exists.
                til?.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    til?.editText?.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
                }

                til?.editText?.setText(a.value)
                til?.editText?.filters = arrayOf(EmailInputFilter)
                til?.editText?.addTextChangedListener(createSimpleWatcher(ed))
                til?.editText?.filters = arrayOf(EmailInputFilter)
            }

            "FIO_DOMAIN" -> {
                til!!.editText!!.inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                til.editText!!.setText(a.value)

                // Only the listed letters plus dot, underscore and space are accepted from the
                // keyboard; LetterInputFilter is applied on top.
                til.editText!!.keyListener = DigitsKeyListener.getInstance(
                    AllowedChars.lowerCaseLetters().toString() +
                            AllowedChars.lowerCaseLetters().toString() +
                            AllowedChars.upperCaseLetters().toString() +
                            AllowedChars.upperCaseLetters().toString().uppercase() + "._ ")

                // Assigning a key listener also resets the input type, so the person-name text
                // type is set again with setRawInputType, which leaves the key listener in place.
                til.editText!!.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                til.editText!!.addTextChangedListener(createTrimWatcher(ed))
                til.editText!!.filters = arrayOf(LetterInputFilter)
            }

            "SNILS_DOMAIN" -> {
                til!!.editText!!.inputType = InputType.TYPE_CLASS_PHONE

                var inputMask: String? = null
                inputMask = maskFromInput(a.nmInputMask)

                // Example: a stored "12345678901" with the default pattern shows as "123-456-789
                // 01", and the watcher reports the digits without separators.
                if (inputMask == null) {
                    inputMask = "[000]-[000]-[000] [00]"
                }

                if (a.value != null) {
                    val value = a.value!!
                    val mpa = Mask(inputMask)
                    val mp = mpa.apply(CaretString(value, value.length), true)
                    til.editText?.setText(mp.formattedText.string)

                } else {
                    til.editText?.setText(null)
                }

                til.editText!!.addTextChangedListener(createSnilsWatcher(ed, inputMask))
            }

            "PASSWORD_DOMAIN" -> {
                // The password variation hides the typed characters; edits are reported trimmed,
                // as for any plain field.
                til!!.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                til.editText!!.setText(a.value)
                til.editText!!.addTextChangedListener(createSimpleWatcher(ed))
            }

            else -> {
                // Unknown domains behave like a field with no domain.
                til!!.editText!!.setText(a.value)
                til.editText!!.addTextChangedListener(createSimpleWatcher(ed))
            }
        }
    }

    /**
     * Replaces every filter on the field with a single length cap.
     */
    fun applyLengthFilter(t: EditText, maxLength: Int) {
        t.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    // Drops leading non-letters and capitalizes the first letter
    fun createTrimWatcher(ed: ChangeListener): TextWatcher {

        // The editing flag blocks re-entry: each s.replace below calls afterTextChanged again,
        // which returns at once, while onTextChanged still fires and reports every intermediate
        // text.
        return object : TextWatcher {

            private var editing = false

            override fun afterTextChanged(s: Editable) {

                if (editing) {
                    return
                }
                editing = true

                var cont = true

                // While the text starts with a non-letter it is cut to begin at the first letter,
                // or cleared if there is none; once it starts with a letter, that letter is
                // uppercased and the loop ends. Example: " 2ann" becomes "ann", then "Ann"; "12"
                // becomes empty.
                while (cont) {
                    if (s.isNotEmpty()) {
                        if (!Character.isLetter(s[0])) {
                            for (i in 0 until s.length) {
                                if (Character.isLetter(s[i])) {
                                    s.replace(0,
                                        s.length,
                                        s.subSequence(i, s.length).toString())
                                    break
                                }
                                if (i == s.length - 1) {
                                    s.replace(0, s.length, "")
                                }
                            }
                        } else {
                            cont = false
                            // This replace runs even when the first letter is already uppercase,
                            // which causes one more change event.
                            s.replace(0,
                                s.length,
                                s.subSequence(0, 1).toString().uppercase() +
                                        s.subSequence(1, s.length).toString())
                        }
                    } else {
                        cont = false
                    }

                }
                editing = false
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int, count: Int,
            ) {
                // Typing hides the error until the next bind; the reported value is trimmed.
                inputLayout!!.isErrorEnabled = false
                ed.onNamedValue(adapterPosition,
                    s.toString().trim { it <= ' ' })
            }
        }
    }

    /**
     * Wraps the library's MaskedTextChangedListener for the given pattern; its value listener gets
     * the text with the mask literals removed and reports it untrimmed. It reads inputLayout's
     * field when created.
     */
    fun createSnilsWatcher(ed: ChangeListener, pattern: String): MaskedTextChangedListener {

        val field = inputLayout!!.editText!!

        return object : MaskedTextChangedListener.ValueListener {
            override fun onTextChanged(
                maskFilled: Boolean,
                extractedValue: String,
            ) {
                inputLayout!!.isErrorEnabled = false
                ed.onNamedValue(adapterPosition, extractedValue)
            }

        }.run {
            MaskedTextChangedListener(pattern, field, this)
        }
    }

    /**
     * Keeps the "+7" prefix fixed: beforeTextChanged records where the edit started and the text
     * before it, and afterTextChanged then re-applies the prefix, restores the old text or resets
     * to "+7".
     */
    fun createPhoneWatcher(ed: ChangeListener): TextWatcher {

        return object : TextWatcher {
            private var editing = false

            var previousText: String = ""
            var lastStart: Int = 0

            override fun afterTextChanged(s: Editable?) {
                if (this.editing) {
                    return
                }
                this.editing = true
                // Lengths 3 to 12 fit "+7" plus ten digits. Example: typing 9 after "+7" (start 2)
                // gives "+79", which is kept. Typing at position 0 or 1, or reaching 13
                // characters, restores the previous text, and any text of two characters or fewer
                // becomes "+7".
                if ((s?.length ?: 0) in 3..12 && lastStart > 1) {
                    s?.replace(
                        0, s.length, "+7" + s.subSequence(2, s.length)
                    )
                } else if ((s?.length ?: 0) > 2) {
                    s?.replace(0, s.length, previousText)
                } else {
                    s?.replace(0, s.length, "+7")
                }

                this.editing = false
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int,
            ) {
                lastStart = start
                previousText = s.toString()
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int,
                before: Int, count: Int,
            ) {
                this@AttributeViewHolder.inputLayout?.isErrorEnabled = false
                // Only the first character is dropped, e.g. "+79001234567" is reported as
                // "79001234567"; an empty text gives an empty string.
                ed.onNamedValue(this@AttributeViewHolder.adapterPosition,
                    s?.let { if (it.isEmpty()) "" else it.subSequence(1, it.length).toString() } ?: "")

            }
        }
    }

    /**
     * Same as createSnilsWatcher, except the extracted value is trimmed before it is reported.
     */
    fun createMaskWatcher(ed: ChangeListener, pattern: String): MaskedTextChangedListener {
        val field = inputLayout!!.editText!!

        return object : MaskedTextChangedListener.ValueListener {
            override fun onTextChanged(
                maskFilled: Boolean,
                extractedValue: String,
            ) {
                inputLayout!!.isErrorEnabled = false
                ed.onNamedValue(adapterPosition, extractedValue.trim { it <= ' ' })
            }

        }.run {
            MaskedTextChangedListener(pattern, field, this)
        }
    }

    /**
     * Reports every change as the whole text, with leading and trailing characters up to the space
     * code removed, and hides the error until the next bind.
     */
    fun createSimpleWatcher(ed: ChangeListener): TextWatcher {

        return object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                inputLayout!!.isErrorEnabled = false
                ed.onNamedValue(adapterPosition, s.toString().trim { it <= ' ' })
            }
        }
    }

    // Turns a server mask of '9' digits into an input-mask format, e.g. "999-99" -> "[000]-[00]"
    fun maskFromInput(s: String?): String? {

        // Each run of consecutive '9's becomes one bracketed group of '0's, and every other
        // character is copied as is. For example, "+7(999)999-99-99" gives
        // "+7([000])[000]-[00]-[00]", a mask without '9' comes back unchanged, and null or empty
        // input gives null.
        return if (!s.isNullOrEmpty()) {
            val sa = s.toCharArray()
            var sb: StringBuilder = StringBuilder()

            for (i in sa.indices) {

                if (sa[i] == '9') {

                    // An opening bracket goes at index 0 or after a non-'9', and a closing one
                    // before a non-'9' or at the end, so a lone "9" becomes "[0]".
                    if (i == 0) {
                        sb.append('[')
                    }
                    if ((i - 1) >= 0 && sa[i - 1] != '9') {
                        sb.append('[')
                    }
                    sb.append('0')

                    if ((i + 1) < sa.size && sa[i + 1] != '9') {
                        sb.append(']')
                    }
                    if ((i + 1) > sa.size - 1) {
                        sb.append(']')
                    }

                } else {
                    sb.append(sa[i])
                }
            }
            sb.toString()

        } else {
            null
        }
    }

    /**
     * Element and pair binding do nothing for this holder.
     */
    override fun bindElement(element: Element, presenter: ChangeListener) {}

    override fun bindPair(pair: Pair<Element, Element>?, listener: ChangeListener?) {}
}
