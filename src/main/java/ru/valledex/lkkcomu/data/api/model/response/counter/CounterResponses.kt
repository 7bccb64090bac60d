package ru.valledex.lkkcomu.data.api.model.response.counter

import app.settings.CountersResources
import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.domain.entity.counter.CounterPropertyDecimalEntity
import ru.valledex.lkkcomu.domain.entity.counter.IndicationCounterEntity

/** Reply rows of the meter queries: `{success, data[]}`. */
class CounterRowsResponse<T>(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("data")
    val data: List<T>?
)

/** Whether the account's meters take readings with a fraction. */
class IndicationIsFloatResponse(
    @SerializedName("pr_float")
    val prFloat: Boolean?
)

fun IndicationIsFloatResponse.toEntity() = CounterPropertyDecimalEntity(isDecimal = prFloat == true)

/** Whether readings are taken now; [daysLeft] days remain of the period when it is open. */
class IndicationCounterResponse(
    @SerializedName("pr_available")
    val prAvailable: Boolean?,
    @SerializedName("nm_result")
    val nmResult: String?,
    @SerializedName("nn_days")
    val daysLeft: Int?
)

fun IndicationCounterResponse.toEntity(resources: CountersResources) = IndicationCounterEntity(
    isAvailable = prAvailable == true,
    resultMessage = daysLeft?.let { resources.formatDays(nmResult.orEmpty(), it) } ?: nmResult
)

/** The charge the readings would make: kd_result 1000 asks the user to agree to [smCharge] first. */
class MesChargeResponse(
    @SerializedName("kd_result")
    val kdResult: Int?,
    @SerializedName("nm_result")
    val nmResult: String?,
    @SerializedName("sm_charge")
    val smCharge: Float
)
