package app.core.base.domain

import ru.valledex.lkkcomu.model.pojo.`in`.Account

/**
 * Where an account page's gift button is described: the UI section (offset) and the code of the
 * element in it (limit).
 */
interface GiftButtonProvider {
    fun getOffset(): Int

    fun getLimit(account: Account): Int
}

/** The gift button is element 812 of the account page's section 100, for every account. */
class SectionGiftButtonProvider : GiftButtonProvider {
    override fun getOffset(): Int = 100

    override fun getLimit(account: Account): Int = 812
}
