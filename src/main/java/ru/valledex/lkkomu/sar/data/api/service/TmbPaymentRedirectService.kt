/*
 * Declares Retrofit calls to one form-encoded POST endpoint; the calls differ only in the query
 * value in the path. Each returns a Single that emits one BaseResponse holding a list of
 * SimplePaymentRedirectResponse.
 */
package ru.valledex.lkkomu.sar.data.api.service

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.model.pojo.`in`.payment.SimplePaymentRedirectResponse

interface TmbPaymentRedirectService {

    /**
     * With encoded = true the session value is sent as given, so callers must pass it already
     * URL-encoded.
     */
    @FormUrlEncoded
    @POST("mock?query=SarBackUrlF")
    fun ufaBackUrlF(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<SimplePaymentRedirectResponse>>>

    @FormUrlEncoded
    @POST("mock?query=SarBackUrlS")
    fun ufaBackUrlS(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<SimplePaymentRedirectResponse>>>

    @FormUrlEncoded
    @POST("mock?query=SetEprPayStatus")
    fun getSetEprPayStatus(
        @Field("session", encoded = true) session: String,
        @Field("act", encoded = true) act: String,
        @FieldMap params: HashMap<String, String>
    ): Single<BaseResponse<List<SimplePaymentRedirectResponse>>>
}
