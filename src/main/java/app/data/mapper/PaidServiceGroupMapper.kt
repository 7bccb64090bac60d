/*
 * Copies the group code and name from PaidServiceGroupResponse into PaidServiceGroup, unchanged,
 * with no defaults applied to either.
 */
package app.data.mapper

import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidServiceGroupResponse
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceGroup

fun PaidServiceGroupResponse.toPaidServiceGroup(): PaidServiceGroup = PaidServiceGroup(
        kdPaidServiceGroup = kdPaidServiceGroup,
        nmPaidServiceGroup = nmPaidServiceGroup
)
