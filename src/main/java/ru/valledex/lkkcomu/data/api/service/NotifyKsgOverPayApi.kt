/*
 * Declares three form-encoded POSTs. checkNotifyKsgOverPay fetches notices for an account id, and
 * the two save calls send back a notice's id_notify. Every call passes the session already encoded
 * and yields one result through a Single.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.notifyKsgOverPay.NotifyKsgOverPayResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/** Notices that an account's consumption exceeds its social norm, and the user's answers to them. */
interface NotifyKsgOverPayApi {

    @FormUrlEncoded
    @POST("mock?query=saveNotifyKsgOverPay")
    fun saveNotifyKsgOverPay(
        @Field("session", encoded = true) session: String,
        @Field("id_notify") idNotify: String
    ): Single<Example>

    /**
     * Takes the same fields as saveNotifyKsgOverPay; the two calls differ only in the server query
     * named in the URL.
     */
    @FormUrlEncoded
    @POST("mock?query=saveNotifyKsgOverPayN")
    fun saveNotifyKsgOverPayN(
        @Field("session", encoded = true) session: String,
        @Field("id_notify") idNotify: String
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=checkNotifyKsgOverPay")
    fun checkNotifyKsgOverPay(
        @Field("session", encoded = true) session: String,
        @Field("id_service") ksgCd: Int
    ): Single<BaseResponse<List<NotifyKsgOverPayResponse>>>
}
