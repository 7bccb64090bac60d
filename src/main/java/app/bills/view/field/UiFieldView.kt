/*
 * Shows a titled field as one vertical, focusable view: the constructor inflates the field layout
 * into it, and setTitleAndValue fills the title and value text views, applies the optional
 * fontSize to the title, and sets one combined content description.
 */
package app.bills.view.field

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.LayoutIds
import app.resources.ViewIds
import app.ext.replaceFlatAbbrev
import app.ext.replaceSlashAbbrev
import app.ext.setGone

/**
 * [UiFieldView] предназначен для отображения данных: заголовка и значения поля.
 */
class UiFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val fontSize: Int? = null,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, LayoutIds.uiFieldView, this).apply {
            orientation = LinearLayout.VERTICAL
            isFocusable = true
        }
    }

    fun setTitleAndValue(title: CharSequence?, value: CharSequence?) {
        // A null title or value leaves that view's old text unchanged. The description joins both
        // with no separator and nulls as empty, so "Sum" and "100" become "Sum100" before both
        // abbreviation replacements.
        getContainerView().findViewById<TextView>(ViewIds.uiFieldTitle).setGone(title.isNullOrEmpty())
        title?.let {
            getContainerView().findViewById<TextView>(ViewIds.uiFieldTitle).text = title
        }
        value?.let {
            getContainerView().findViewById<TextView>(ViewIds.uiFieldValue).text = value
        }
        fontSize?.let {
            getContainerView().findViewById<TextView>(ViewIds.uiFieldTitle).textSize = it.toFloat()
        }
        ((title?.toString() ?: "") + (value?.toString() ?: "")).replaceSlashAbbrev(context).replaceFlatAbbrev(context).let {
            contentDescription = it
        }
    }

    fun getContainerView(): View = this

}
