/*
 * One paid-services group; title turns a missing name into an empty string.
 */
package ru.valledex.lkkcomu.domain.entity.catalog

/** A group of paid services. */
data class PaidServiceGroup(
    val kdPaidServiceGroup: Long,
    val nmPaidServiceGroup: String?
) {
    val id: Long get() = kdPaidServiceGroup
    val title: String get() = nmPaidServiceGroup.orEmpty()
}
