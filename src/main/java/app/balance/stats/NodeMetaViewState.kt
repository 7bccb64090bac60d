/*
 * Forwards NodeMetaView's four commands (error, node metas, hint and title) to attached views and
 * records them in Moxy's command queue for replay.
 */
package app.balance.stats

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import ru.valledex.lkkcomu.domain.entity.common.UiNodeMeta

/** Moxy view state for [NodeMetaView], written by hand: the latest call of each command is replayed. */
class NodeMetaViewState : MvpViewState<NodeMetaView>(), NodeMetaView {

    override fun showError(throwable: Throwable) = apply(Command("showError") { it.showError(throwable) })

    override fun showNodeMetas(nodeMetas: List<UiNodeMeta>) = apply(Command("showNodeMetas") { it.showNodeMetas(nodeMetas) })

    override fun showHint(hint: String) = apply(Command("showHint") { it.showHint(hint) })

    override fun showTitle(title: String) = apply(Command("showTitle") { it.showTitle(title) })

    private fun apply(command: Command) {
        // Recording comes before the view check, so calls made while detached still reach the next
        // view that attaches.
        viewCommands.beforeApply(command)
        // afterApply is skipped when no view is attached, since the command was only recorded.
        if (hasNotView()) return
        for (view in views) command.apply(view)
        viewCommands.afterApply(command)
    }

    /**
     * The lambda captures the call's arguments, so a replay passes the same throwable, list or
     * string. Because tags differ per method, a later showError does not drop the queued title.
     */
    private class Command(tag: String, private val call: (NodeMetaView) -> Unit) :
        ViewCommand<NodeMetaView>(tag, AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: NodeMetaView) = call(mvpView)
    }
}
