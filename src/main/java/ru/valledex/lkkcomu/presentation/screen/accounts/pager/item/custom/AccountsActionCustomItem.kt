/*
 * A compound view that shows an icon and a label. Its values come from XML attributes or from the
 * actionIcon and actionText properties. Both setters write to the child views, so init looks those
 * views up right after inflating. When attributes are given, it reads the icon and android:text
 * and routes them through the setters.
 */
package ru.valledex.lkkcomu.presentation.screen.accounts.pager.item.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.main.R

class AccountsActionCustomItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init.
     */
    private lateinit var iconView: ImageView
    private lateinit var textView: TextView

    /** Drawable for the icon. */
    var actionIcon: Drawable? = null
        set(icon) {
            try {
                // A null icon leaves the current background shown, while the property becomes
                // null.
                if (icon != null) iconView.background = icon
                field = icon
            } catch (e: Exception) {
                // If applying the icon throws, the property reads null afterwards.
                field = null
            }
        }

    /** Text for the label. */
    var actionText: String? = null
        set(label) {
            // A null label is shown as empty text.
            textView.text = label ?: ""
            field = label
        }

    init {
        inflate(context, R.layout.layout_accounts_action_item, this)
        iconView = findViewById(R.id.iconImageView)
        textView = findViewById(R.id.titleTextView)
        attrs?.let {
            val attributes = context.obtainStyledAttributes(
                it, R.styleable.AccountsActionCustomItem,
                defStyleAttr, 0
            )
            iconView = findViewById(R.id.iconImageView)
            actionIcon = attributes.getDrawable(R.styleable.AccountsActionCustomItem_icon)

            textView = findViewById(R.id.titleTextView)
            actionText =
                attributes.getText(R.styleable.AccountsActionCustomItem_android_text)?.toString()
            // The TypedArray must not be read after recycle, so both values are taken first.
            attributes.recycle()
        }
    }
}
