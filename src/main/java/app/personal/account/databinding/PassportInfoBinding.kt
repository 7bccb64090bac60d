/*
 * Holds references to the passport screen's views. All of them are looked up with findViewById
 * once, in the constructor, when bind is called on the inflated root. bind therefore needs a view
 * whose hierarchy contains every one of these ids. Callers keep the binding and reach the fields
 * through it instead of looking views up again.
 */
package app.personal.account.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.google.android.material.textfield.TextInputLayout

/** View binding written by hand: the views of fragment_passport_info, looked up by id. */
class PassportInfoBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    /**
     * The SNILS block is made of its container, the input layout that shows its error, the text
     * field and its own save button. It is saved apart from the passport.
     */
    val snilsContainer: View = root.findViewById(R.id.snilsContainer)
    val snilsLayout: TextInputLayout = root.findViewById(R.id.snilsLayout)
    val snilsEdit: EditText = root.findViewById(R.id.snilsEdit)
    val saveSnilsButton: Button = root.findViewById(R.id.saveSnilsButton)
    /**
     * The passport block. Fields that have a TextInputLayout show their errors on that layout. The
     * issue date has only its field and an icon, so it has no layout to show an error on.
     */
    val passportContainer: View = root.findViewById(R.id.passportContainer)
    val citizenshipLayout: TextInputLayout = root.findViewById(R.id.citizenshipLayout)
    val citizenship: EditText = root.findViewById(R.id.citizenship)
    val countriesRecycler: RecyclerView = root.findViewById(R.id.countriesRecycler)
    val seriesLayout: TextInputLayout = root.findViewById(R.id.seriesLayout)
    val seriesField: EditText = root.findViewById(R.id.seriesField)
    val numberLayout: TextInputLayout = root.findViewById(R.id.numberLayout)
    val numberField: EditText = root.findViewById(R.id.numberField)
    val dateOfIssueField: EditText = root.findViewById(R.id.dateOfIssueField)
    val dateOfIssueIcon: ImageView = root.findViewById(R.id.dateOfIssueIcon)
    val issuingAuthorityLayout: TextInputLayout = root.findViewById(R.id.issuingAuthorityLayout)
    val issuingAuthorityField: EditText = root.findViewById(R.id.issuingAuthorityField)
    val placeOfBirthLayout: TextInputLayout = root.findViewById(R.id.placeOfBirthLayout)
    val placeOfBirthField: EditText = root.findViewById(R.id.placeOfBirthField)
    val departmentCodeLayout: TextInputLayout = root.findViewById(R.id.departmentCodeLayout)
    val departmentCodeField: EditText = root.findViewById(R.id.departmentCodeField)
    val registrationAddressLayout: TextInputLayout = root.findViewById(R.id.registrationAddressLayout)
    val registrationAddressField: EditText = root.findViewById(R.id.registrationAddressField)
    val savePassportButton: Button = root.findViewById(R.id.savePassportButton)

    companion object {
        // JvmStatic lets Java callers write PassportInfoBinding.bind directly, without going
        // through Companion.
        @JvmStatic
        fun bind(view: View): PassportInfoBinding = PassportInfoBinding(view)
    }
}
