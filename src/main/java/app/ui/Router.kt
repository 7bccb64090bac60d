package app.ui

import androidx.fragment.app.Fragment
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.Contract

/** Builds the pages of the accounts pager: an account, a removed account or a contract. */
interface Router {
    fun accountFragment(account: Account): Fragment

    fun removedAccountFragment(account: Account): Fragment

    fun contractFragment(contract: Contract): Fragment
}
