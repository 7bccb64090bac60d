/*
 * Pairs an account with a standalone flag as one immutable value.
 */
package app.question.crm2

import ru.valledex.lkkcomu.domain.entity.question.CrmLS

data class RedirectComposed(
    val crmLS: CrmLS,
    val standalone: Boolean
)
