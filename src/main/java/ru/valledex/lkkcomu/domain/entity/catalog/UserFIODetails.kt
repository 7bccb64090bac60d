package ru.valledex.lkkcomu.domain.entity.catalog

/** The name and contacts given in a services-2.0 request; any part may be missing. */
data class UserFIODetails(
    val secondName: String?,
    val firstName: String?,
    val middleName: String?,
    val phone: String?,
    val email: String?
)
