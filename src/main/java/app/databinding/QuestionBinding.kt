package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import fr.ganfra.materialspinner.MaterialSpinner
import ru.valledex.lkkcomu.utils.ProgressButtonView

/**
 * View binding written by hand for question. questionSend is the form's one send button, the view
 * the fragment also finds as its progress button.
 */
class QuestionBinding private constructor(val root: View) {
    val questionAccount: MaterialSpinner = root.findViewById(R.id.question_account)
    val questionAttributes: RecyclerView = root.findViewById(R.id.question_attributes)
    val questionFilesContainer: LinearLayout = root.findViewById(R.id.question_files_container)
    val questionFile: TextView = root.findViewById(R.id.question_file)
    val questionFiles: RecyclerView = root.findViewById(R.id.question_files)
    val questionLoadingText: TextView = root.findViewById(R.id.question_loading_text)
    val questionSend: ProgressButtonView = root.findViewById(R.id.btn_mainscreen_top_send)

    companion object {
        @JvmStatic
        fun bind(view: View): QuestionBinding = QuestionBinding(view)
    }
}
