/*
 * Wraps the response's visibility flag in a PaidServiceAvail domain object, passing the value
 * through unchanged.
 */
package app.data.mapper

import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidServiceAvailResponse
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceAvail

fun PaidServiceAvailResponse.toPaidServiceAvail(): PaidServiceAvail =
        PaidServiceAvail(
                prVisible = prVisible
        )
