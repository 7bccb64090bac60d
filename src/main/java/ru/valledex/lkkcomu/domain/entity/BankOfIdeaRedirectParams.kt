/*
 * Holds the mode value used for bank-of-idea redirects.
 */
package ru.valledex.lkkcomu.domain.entity

object BankOfIdeaRedirectParams {
    const val BANK_OF_IDEA_REDIRECT_MODE: String = "result"
}
