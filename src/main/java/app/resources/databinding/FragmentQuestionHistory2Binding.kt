/*
 * Holds the views of an inflated fragment_question_history2 root, found by id once when bind runs.
 * bind throws if an id is missing or its view has another class.
 */
package app.resources.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R
import ru.valledex.lkkcomu.view.ask_question_history.question_details.custom_view.ItemQuestion

/** View binding written by hand for fragment_question_history2: one question and its history. */
class FragmentQuestionHistory2Binding private constructor(val root: View) {
    /**
     * The id toolbar is also used by other layouts; the search stays inside root.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    /**
     * Typed as the custom ItemQuestion, so the layout must use that class for service_view.
     */
    val serviceView: ItemQuestion = root.findViewById(R.id.service_view)
    val rvHistory: RecyclerView = root.findViewById(R.id.rv_history)
    val llQualityControl: LinearLayout = root.findViewById(R.id.ll_quality_control)
    val btnQualityControl: Button = root.findViewById(R.id.btn_quality_control)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentQuestionHistory2Binding = FragmentQuestionHistory2Binding(view)
    }
}
