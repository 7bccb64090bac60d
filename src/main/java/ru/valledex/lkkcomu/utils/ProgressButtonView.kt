package ru.valledex.lkkcomu.utils

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * Button with a loading state: while loading it is disabled and dimmed, so it cannot be pressed twice.
 */
class ProgressButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    fun setLoading(loading: Boolean) {
        isEnabled = !loading
        alpha = if (loading) 0.5f else 1f
    }
}
