/*
 * Holds a result code and its text, both fixed at construction.
 */
package ru.valledex.lkkcomu.domain.entity.question

data class RegEmailService(
    val kdResult: Int,
    val nmResult: String
)
