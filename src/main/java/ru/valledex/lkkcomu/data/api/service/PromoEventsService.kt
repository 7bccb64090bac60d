/*
 * Declares three form-encoded POSTs about an account's payment promo events. Two of them list the
 * events from different server queries, and one sends a chosen campaign id. The list calls emit
 * one BaseResponse through a Single. The set call returns a Completable, so callers see only
 * completion or an error.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.promo.PromoEventsResponse

interface PromoEventsService {

    /**
     * The argument named contentType is sent as the session field, pre-encoded; the same holds in
     * all three calls.
     */
    @FormUrlEncoded
    @POST("mock?query=payPromoEvents")
    fun payPromoEvents(
        @Field("session", encoded = true) contentType: String,
        @Field("id_service") idService: Int
    ): Single<BaseResponse<List<PromoEventsResponse>>>

    @FormUrlEncoded
    @POST("mock?query=payPromoEventsAlt")
    fun payPromoEventsAlt(
        @Field("session", encoded = true) contentType: String,
        @Field("id_service") idService: Int
    ): Single<BaseResponse<List<PromoEventsResponse>>>

    @FormUrlEncoded
    @POST("mock?query=payPromoEventSet")
    fun payPromoEventSet(
        @Field("session", encoded = true) contentType: String,
        @Field("id_service") idService: Int,
        @Field("id_campaign") idCampaign: String
    ): Completable
}
