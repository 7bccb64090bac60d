/*
 * Lists the accounts published by a view model in a RecyclerView and passes the tapped account
 * back to it. The view model is added as a lifecycle observer in onCreate. onViewCreated then
 * binds the views, sets up the list and subscribes to accountsSubject. Each non-null emission
 * replaces the adapter, errors are only logged, and the subscription goes through
 * addToDisposables.
 */
package app.question.history2

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.databinding.QuestionAccountsBinding
import app.ext.logError
import app.question.history2.adapter.AccountsAdapter
import app.ui.base.BaseMvpFragment
import app.ui.base.DialogScreen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.presentation.screen.question.history.QuestionAccountsListViewModel

class QuestionAccountsFragment: BaseMvpFragment(), DialogScreen {

    companion object {
        fun newInstance(): QuestionAccountsFragment {
            return QuestionAccountsFragment()
        }
    }

    private val viewModel: QuestionAccountsListViewModel by viewModel()

    private var binding: QuestionAccountsBinding? = null
    private val layoutId: Int = R.layout.question_accounts

    private fun bindingOf(): QuestionAccountsBinding {
        // requireNotNull throws IllegalArgumentException while binding is still null, that is,
        // before onViewCreated.
        return requireNotNull(binding)
    }

    override val layoutResource: Int get() = layoutId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is registered on the fragment lifecycle, not the view lifecycle, so it
        // outlives view recreation.
        lifecycle.addObserver(viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = QuestionAccountsBinding.bind(requireView())

        // default linear layout manager with a divider matching its orientation
        val layoutManager = LinearLayoutManager(requireContext())
        val divider = DividerItemDecoration(requireContext(), layoutManager.orientation)

        bindingOf().recyclerView.run {
            setLayoutManager(layoutManager)
            addItemDecoration(divider)
        }

        // The subscriber runs on the main thread, as set by the final observeOn. Null lists are
        // ignored.
        viewModel.accountsSubject
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { accounts ->
                    if (accounts != null) showAccounts(accounts)
                },
                { t -> t.logError() }
            )
            .addToDisposables()
    }

    override fun handleBackPress(): Boolean {
        // This reports false for every back press, whatever the screen state.
        return false
    }

    private fun showAccounts(accounts: List<CrmLS>) {
        // Each emission builds a new adapter over a mutable copy of the list. Tapping an item
        // calls select with true.
        bindingOf().recyclerView.adapter = AccountsAdapter(accounts.toMutableList()) {
            viewModel.select(it, true)
        }
    }

    private fun reloadAccounts() {
        // New data arrives back through accountsSubject, where showAccounts replaces the adapter.
        viewModel.reload()
    }

}
