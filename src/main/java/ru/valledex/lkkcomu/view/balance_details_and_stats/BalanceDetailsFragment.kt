/*
 * Moxy fragment for balance node metadata, whose presenter is resolved from Koin. The presenter
 * pushes a header hint, the action button's title and a list of UiNodeMeta items through the
 * NodeMetaView callbacks. A button click asks the presenter to open the details screen. Views are
 * looked up in onViewCreated, so a callback arriving before then finds null references and changes
 * nothing.
 */
package ru.valledex.lkkcomu.view.balance_details_and_stats

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.core.LayoutIds
import app.resources.ViewIds
import app.balance.stats.NodeMetaView
import app.main.core.balance.stats.adapter.NodeMetaAdapter
import app.ui.base.BaseMvpFragment
import app.ui.base.KoinLocator
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.valledex.lkkcomu.domain.entity.common.UiNodeMeta
import ru.valledex.lkkcomu.presenter.balance_details_and_stats.BalanceDetailsPresenter

class BalanceDetailsFragment : BaseMvpFragment(), NodeMetaView {
    /**
     * These stay null until initViews runs; every callback reaches them through safe calls.
     */
    private var headerView: TextView? = null
    private var actionButton: Button? = null
    private var recyclerView: RecyclerView? = null

    override val layoutResource = LayoutIds.fragmentBalanceDetails

    @InjectPresenter
    lateinit var presenter: BalanceDetailsPresenter

    /**
     * Moxy calls this to obtain the presenter instead of constructing it itself.
     */
    @ProvidePresenter
    fun createPresenter() = KoinLocator.resolve(BalanceDetailsPresenter::class.java)

    private fun onActionButtonClick(view: View) {
        presenter.openDetailsScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must precede setting the listener, because actionButton is null until initViews
        // assigns it.
        initViews()
        actionButton?.setOnClickListener(::onActionButtonClick)
    }

    private fun initViews() {
        headerView = view?.findViewById(ViewIds.headerText)
        recyclerView = view?.findViewById<RecyclerView>(ViewIds.recyclerList)?.apply {
            layoutManager = LinearLayoutManager(context)
            // Turning off nested scrolling keeps the list out of a parent's nested scroll
            // handling.
            isNestedScrollingEnabled = false
        }
        actionButton = view?.findViewById(ViewIds.actionButton)
    }

    override fun showHint(header: String) {
        headerView?.text = header
    }

    override fun showNodeMetas(uiFields: List<UiNodeMeta>) {
        // Each call installs a fresh adapter rather than updating the current one, so the list is
        // rebuilt every time.
        recyclerView?.adapter = NodeMetaAdapter().apply {
            setItems(uiFields)
        }
    }

    override fun showError(throwable: Throwable) {
        super.showError(throwable)
    }

    override fun showTitle(title: String) {
        actionButton?.text = title
    }

    companion object {
        /**
         * Takes no arguments; all displayed data comes from the presenter.
         */
        fun createFragment(): BalanceDetailsFragment {
            return BalanceDetailsFragment()
        }
    }
}
