/*
 * Binds the security question screen: toolbar, question spinner, answer input, error text and a
 * send button of the project's progress button class. All five are found by id inside the root
 * passed to bind; the spinner comes without an adapter, so it shows choices only after one is set.
 */
package app.databinding

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R
import ru.valledex.lkkcomu.utils.ProgressButtonView

/** View binding written by hand for ls_question: the account's security question and its answer. */
class LsQuestionBinding private constructor(val root: View) {
    val lsQuestionToolbar: Toolbar = root.findViewById(R.id.ls_question_toolbar)
    val lsQuestionSpinner: Spinner = root.findViewById(R.id.ls_question_spinner)
    val lsQuestionEditText: EditText = root.findViewById(R.id.ls_question_edit_text)
    val lsQuestionErrorTextView: TextView = root.findViewById(R.id.ls_question_error_text_view)
    val lsQuestionSendButton: ProgressButtonView = root.findViewById(R.id.ls_question_send_button)

    companion object {
        @JvmStatic
        fun bind(view: View): LsQuestionBinding = LsQuestionBinding(view)
    }
}
