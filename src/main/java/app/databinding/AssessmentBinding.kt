package app.databinding

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand for assessment: the page that rates the answer to a question. */
class AssessmentBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val total: TextView = root.findViewById(R.id.total)
    val assessmentWebView: WebView = root.findViewById(R.id.assessment_web_view)

    companion object {
        @JvmStatic
        fun bind(view: View): AssessmentBinding = AssessmentBinding(view)
    }
}
