package app.util.elements.ui.fields

import android.widget.EditText
import android.widget.ImageView

/** An input and the help icon beside it, filled from one screen element. */
class ElementFields(val input: EditText, val icon: ImageView)
