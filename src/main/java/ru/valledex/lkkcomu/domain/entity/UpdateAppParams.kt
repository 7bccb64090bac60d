/*
 * Result of an app-update check, with a message that may be null.
 */
package ru.valledex.lkkcomu.domain.entity

data class UpdateAppParams (
    val needUpdate: Boolean,
    val message: String?
)
