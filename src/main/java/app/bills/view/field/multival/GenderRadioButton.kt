package app.bills.view.field.multival

import android.content.Context
import androidx.appcompat.widget.AppCompatRadioButton

/** A radio button of a dictionary choice, carrying the code of its value. */
class GenderRadioButton(context: Context) : AppCompatRadioButton(context) {
    var genderCode: Int = 0
}
