/*
 * Holds the questions screen's views, found once under the inflated view given to bind: the app
 * bar with its toolbar, the tabs, the pager under them and a frame container. A missing id or a
 * wrong view class fails at bind.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

/** View binding written by hand: the views of its layout, looked up by id. */
class QuestionsBinding private constructor(val root: View) {
    val appBarLayoutQuestions: AppBarLayout = root.findViewById(R.id.app_bar_layout_questions)
    val questionsToolbar: Toolbar = root.findViewById(R.id.questions_toolbar)
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
    val questionsViewPager: ViewPager = root.findViewById(R.id.questions_view_pager)
    /**
     * Unlike the other ids here, this one is camelCase; a rename in the layout must keep that
     * spelling.
     */
    val containerQuestions: FrameLayout = root.findViewById(R.id.containerQuestions)

    companion object {
        @JvmStatic
        fun bind(view: View): QuestionsBinding = QuestionsBinding(view)
    }
}
