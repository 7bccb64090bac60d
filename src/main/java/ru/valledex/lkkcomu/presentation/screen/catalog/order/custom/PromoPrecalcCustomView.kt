package ru.valledex.lkkcomu.presentation.screen.catalog.order.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.R
import com.google.android.material.textfield.TextInputLayout

/**
 * The promocode field with its button. A click listener set on the view goes to the button; while
 * locked (a code is applied) the field can't be edited and the button removes the code.
 */
class PromoPrecalcCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val inputLayout: TextInputLayout
    private val input: EditText
    private val button: Button

    init {
        inflate(context, R.layout.view_promo_precalc, this)
        inputLayout = findViewById(R.id.promocodeLayout)
        input = findViewById(R.id.promocodeInput)
        button = findViewById(R.id.promocodeApply)
    }

    val text: String get() = input.text.toString()

    fun setText(text: String?) {
        input.setText(text)
    }

    /** Shows [error] under the field; an empty one clears it. */
    fun setError(error: String?) {
        inputLayout.error = error?.takeIf { it.isNotEmpty() }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        button.setOnClickListener(listener)
    }

    fun lock() {
        input.isEnabled = false
        inputLayout.error = null
        button.setText(R.string.promocode_remove)
    }

    fun unlock() {
        input.isEnabled = true
        button.setText(R.string.promocode_apply)
    }
}
