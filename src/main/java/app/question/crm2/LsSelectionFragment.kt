/*
 * Hosts QuestionWithCrmFragment in lsSelectionContainer, placing it when the view is created and
 * again after an account is chosen. selectAccount hands the account and flag to the parent, and
 * the cast throws unless the parent is a QuestionHistoryFragment.
 */
package app.question.crm2

import android.os.Bundle
import android.view.View
import app.LayoutIds
import app.resources.ViewIds
import app.ui.base.BaseMvpFragment
import app.question.history.QuestionHistoryFragment as QuestionsTabHolderFragment
import ru.valledex.lkkcomu.domain.entity.question.CrmLS

class LsSelectionFragment: BaseMvpFragment() {

    override val layoutResource: Int get() = LayoutIds.fragmentLsSelection

    companion object {
        fun newInstance() = LsSelectionFragment()
    }

    override fun onViewCreated(view : View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        showContent()
    }
    fun selectAccount(crmLs: CrmLS, undefined: Boolean) {
        (parentFragment as QuestionsTabHolderFragment).forwardCrm(crmLs, undefined)
        showContent()
    }

    /**
     * replace installs a fresh instance each time, discarding the previous child and its state.
     */
    fun showContent() {
        childFragmentManager.beginTransaction()
            .replace(ViewIds.lsSelectionContainer, QuestionWithCrmFragment.create())
            .commit()
    }

}
