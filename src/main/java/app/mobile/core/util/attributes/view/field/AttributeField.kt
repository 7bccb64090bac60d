package app.mobile.core.util.attributes.view.field

import android.widget.EditText
import android.widget.ImageView

/** An input and the help icon beside it, filled from one profile attribute. */
class AttributeField(val input: EditText, val icon: ImageView)
