/*
 * Holds the parameter names used to build payment redirect links.
 */
package ru.valledex.lkkcomu.domain.entity

object PaymentRedirectParams {
    const val REDIRECT_PARAM = "redirect"
    const val COMMON_ID_PAYMENT_QUERY_PARAMETER: String = "id_payment"
}
