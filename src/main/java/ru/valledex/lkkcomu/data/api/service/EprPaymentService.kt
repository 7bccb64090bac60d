/*
 * Declares Retrofit calls for EPR payments: a check for a service, a payment address lookup and
 * two payment-link requests. Each call posts a raw session field and returns a Single.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.PaymentVData
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.CheckEprPayResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

interface EprPaymentService {

    /**
     * id_service is an Int here and is sent raw alongside the session.
     */
    @FormUrlEncoded
    @POST("mock?query=CheckEprPay")
    fun getCheckEprPay(
        @Field("session", encoded = true) session: String, @Field("id_service", encoded = true) idService: Int
    ): Single<BaseResponse<List<CheckEprPayResponse>>>


    /**
     * Returns the generic Example wrapper, unlike the typed BaseResponse of the other three calls.
     */
    @FormUrlEncoded
    @POST("mock?query=MesPayAddress")
    fun getEmailPayAddress(@Field("session", encoded = true) session: String): Single<Example>

    /**
     * Posts to the same PaymentEPR query as getPayLinkWithEPR below and adds payment_add_info.
     * Both data strings are sent raw, so they must be percent-encoded if they contain &, = or +.
     */
    @FormUrlEncoded
    @POST("mock?query=PaymentEPR")
    fun getMoeTkoPayLinkWithEPR(
        @Field("session", encoded = true) session: String,
        @Field("payment_data", encoded = true) paymentData: String,
        @Field("payment_add_info", encoded = true) paymentAddInfo: String
    ): Single<BaseResponse<List<PaymentVData>>>


    /**
     * Same endpoint as above, without payment_add_info.
     */
    @FormUrlEncoded
    @POST("mock?query=PaymentEPR")
    fun getPayLinkWithEPR(
        @Field("session", encoded = true) session: String,
        @Field("payment_data", encoded = true) paymentData: String
    ): Single<BaseResponse<List<PaymentVData>>>
}
