/*
 * Forwards AccountView's two commands to every attached view and records them, so Moxy can replay
 * them to views that attach later.
 */
package app.balance.stats

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import ru.valledex.lkkcomu.model.pojo.`in`.Account

/** Moxy view state for [AccountView], written by hand: the latest call of each command is replayed. */
class AccountViewState : MvpViewState<AccountView>(), AccountView {

    override fun showAccount(account: Account) = apply(Command("showAccount") { it.showAccount(account) })

    override fun showAccountDetails(account: Account) =
        apply(Command("showAccountDetails") { it.showAccountDetails(account) })

    private fun apply(command: Command) {
        // The command is recorded before the view check, so a call made while no view is attached
        // is still replayed on attach.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) command.apply(view)
        viewCommands.afterApply(command)
    }

    /**
     * Each method uses its own tag, so a command replaces only an earlier command of the same
     * method.
     */
    private class Command(tag: String, private val call: (AccountView) -> Unit) :
        ViewCommand<AccountView>(tag, AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AccountView) = call(mvpView)
    }
}
