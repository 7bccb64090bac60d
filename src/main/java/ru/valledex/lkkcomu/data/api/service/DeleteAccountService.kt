/*
 * Declares the Retrofit calls for profile deletion: deleting with an email, confirming with a
 * code, and unsubscribing with extra fields. In each method, the parameter named contentType fills
 * the session form field and is sent without encoding.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIConfirmDeleteResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteUnsubscrResponse

interface DeleteAccountService {

    /**
     * code is sent raw, so a code containing + or & needs percent-encoding first.
     */
    @FormUrlEncoded
    @POST("mock?query=UIConfirmDelete")
    fun getUIConfirmDelete(
        @Field("session", encoded = true) contentType: String,
        @Field("code", encoded = true) codeServ: String
    ): Single<BaseResponse<List<GetUIConfirmDeleteResponse>>>

    /**
     * nm_email is sent unencoded; unless the caller encodes the address, a form decoder reads a +
     * in it as a space.
     */
    @FormUrlEncoded
    @POST("mock?query=UIDeleteProfile")
    fun getUIDeleteProfile(
        @Field("session", encoded = true) contentType: String,
        @Field("nm_email", encoded = true) email: String
    ): Single<BaseResponse<List<GetUIDeleteProfileResponse>>>

    /**
     * contentType carries the session and params adds the rest. A session key inside params would
     * send it twice. Map entries are form-encoded, but session is not.
     */
    @FormUrlEncoded
    @POST("mock?query=UIDeleteUnsubscr")
    fun getUIDeleteUnsubscr(
        @Field("session", encoded = true) contentType: String,
        @FieldMap params: HashMap<String, String>

    ): Single<BaseResponse<List<GetUIDeleteUnsubscrResponse>>>
}
