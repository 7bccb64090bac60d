/*
 * Holds the views of the question_with_crm form, found by id under the view given to bind; bind
 * does not inflate, so the layout must already be inflated. Every lookup runs once, in the
 * constructor, and searches the whole subtree of root. A missing id or a view of another class
 * fails when bind is called, because each field has a non-null, concrete type.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import fr.ganfra.materialspinner.MaterialSpinner
import ru.valledex.lkkcomu.utils.ProgressButtonView

/**
 * View binding written by hand for question_with_crm. questionSend is the form's one send button,
 * the view the fragment also finds as its progress button.
 */
class QuestionWithCrmBinding private constructor(val root: View) {
    val questionProvider: MaterialSpinner = root.findViewById(R.id.question_provider)
    val questionAccount: MaterialSpinner = root.findViewById(R.id.question_account)
    val questionTheme: MaterialSpinner = root.findViewById(R.id.question_theme)
    val categoryButton: Button = root.findViewById(R.id.category_button)
    val faqList: RecyclerView = root.findViewById(R.id.faq_list)
    val addFileButton: Button = root.findViewById(R.id.add_file_button)
    val faqFrame: LinearLayout = root.findViewById(R.id.faq_frame)
    val attributesList: RecyclerView = root.findViewById(R.id.attributes_list)
    val questionFilesContainer: LinearLayout = root.findViewById(R.id.question_files_container)
    val questionFile: TextView = root.findViewById(R.id.question_file)
    val requiredMark: TextView = root.findViewById(R.id.required_mark)
    val filesList: RecyclerView = root.findViewById(R.id.files_list)
    val counterText: TextView = root.findViewById(R.id.counter_text)
    /**
     * The field name differs from its id, so code that looks up question_progress_button reaches
     * this same view.
     */
    val questionSend: ProgressButtonView = root.findViewById(R.id.question_progress_button)

    companion object {
        // Lets Java callers write QuestionWithCrmBinding.bind(view) without going through
        // Companion.
        @JvmStatic
        fun bind(view: View): QuestionWithCrmBinding = QuestionWithCrmBinding(view)
    }
}
