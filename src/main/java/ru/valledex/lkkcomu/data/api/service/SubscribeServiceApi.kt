/*
 * Declares one Retrofit form POST that fetches the reasons list for a subscription code, sending
 * the session unescaped.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.subscribe.Reasonu421hangingSubscriptionData

interface SubscribeServiceApi {

    /**
     * Retrofit writes isSuspension with toString, so pr_suspension is sent as true or false.
     */
    @FormUrlEncoded
    @POST("mock?query=getSubscrReasonsList")
    fun getSubscrReasonsList(
        @Field("session", encoded = true) session: String,
        @Field("kd_subscr") code: Int,
        @Field("pr_suspension") isSuspension: Boolean
    ): Single<BaseResponse<List<Reasonu421hangingSubscriptionData>>>
}
