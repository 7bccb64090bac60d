package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * An account as the paid-services catalog lists it; the spinners show it as "number, address".
 */
data class CatalogAccount(
    val accountNumber: String,
    val kdProvider: Long?,
    val lsProvider: String?,
    val idService: String?,
    val nmAddress: String?
) {
    val number: String get() = accountNumber

    /** The provider-side account id that the provider's own parameters are read by. */
    val vlProvider: String? get() = lsProvider

    override fun toString(): String = listOfNotNull(accountNumber, nmAddress).joinToString(", ")
}
