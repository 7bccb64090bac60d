package app.question.history2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.R
import app.question.history.BackHandler

/**
 * The history tab: holds the list of accounts whose questions can be looked through.
 */
class ChildQuestionFragment : Fragment(), BackHandler {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_child_question, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showAccounts()
    }

    /** Called when the user opens the tab: the account list is shown if nothing is yet. */
    fun onTabSelected() {
        showAccounts()
    }

    private fun showAccounts() {
        if (childFragmentManager.findFragmentById(R.id.child_question_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.child_question_container, QuestionAccountsFragment.newInstance())
                .commit()
        }
    }

    override fun handleBackPress(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        return false
    }

    companion object {
        fun newInstance(): ChildQuestionFragment = ChildQuestionFragment()
    }
}
