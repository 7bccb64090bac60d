/*
 * Holds the contact data an order form is pre-filled with; the getters only rename the server
 * fields and pass null through unchanged.
 */
package ru.valledex.lkkcomu.domain.entity.catalog

/** The contact data an order is pre-filled with. */
data class PaidParams(
    val nnPhone: String?,
    val nmFirst: String?,
    val nmLast: String?,
    val nmMiddle: String?,
    val nmAddress: String?,
    val nmEmail: String?
) {
    val phone: String? get() = nnPhone
    val firstName: String? get() = nmFirst
    val lastName: String? get() = nmLast
    val middleName: String? get() = nmMiddle
    val address: String? get() = nmAddress
    val email: String? get() = nmEmail
}
