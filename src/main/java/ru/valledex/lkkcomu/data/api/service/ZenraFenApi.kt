/*
 * Declares three Retrofit form POSTs about scheduled inspections, each sending the unescaped
 * session with one id. Two of them take the account's id_service as an Int and read the same
 * warnings list model; the confirm call takes id_schedule as text and reads into Example.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarningsResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/** Scheduled inspections of an account's meters and the notices about them. */
interface ZenraFenApi {

    @FormUrlEncoded
    @POST("mock?query=getScheduledInspections")
    fun getScheduledInspections(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Int
    ): Single<BaseResponse<List<ZenraFenWarningsResponse>>>

    /**
     * id_schedule is sent as text, while the two lookups take an Int id_service.
     */
    @FormUrlEncoded
    @POST("mock?query=confirmZenraFen")
    fun confirmZenraFen(
        @Field("session", encoded = true) session: String,
        @Field("id_schedule") idSchedule: String
    ): Single<Example>

    /**
     * Sends the same fields and reads the same reply model as getScheduledInspections; only the
     * query name differs.
     */
    @FormUrlEncoded
    @POST("mock?query=getCheckZenraFen")
    fun getCheckZenraFen(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Int
    ): Single<BaseResponse<List<ZenraFenWarningsResponse>>>
}
