/*
 * Copies the five fields of a catalog account response into a CatalogAccount one to one, with no
 * defaults.
 */
package app.data.mapper

import ru.valledex.lkkcomu.data.api.model.response.catalog.AccountResponse
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount

fun AccountResponse.toAccount(): CatalogAccount {
    return CatalogAccount(
        accountNumber = accountNumber,
        kdProvider = kdProvider,
        lsProvider = lsProvider,
        idService = idService,
        nmAddress = nmAddress
    )
}
