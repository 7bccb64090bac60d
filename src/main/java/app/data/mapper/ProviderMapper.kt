/*
 * Copies the provider code and name from ProviderResponse into Provider, with no conversion or
 * defaults.
 */
package app.data.mapper

import ru.valledex.lkkcomu.data.api.model.response.catalog.ProviderResponse
import ru.valledex.lkkcomu.domain.entity.catalog.Provider

fun ProviderResponse.toProvider(): Provider =
        Provider(
                kdProvider = kdProvider,
                nmProvider = nmProvider
        )
