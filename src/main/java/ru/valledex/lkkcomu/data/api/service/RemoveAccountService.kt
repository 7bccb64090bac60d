/*
 * Declares one Retrofit form POST that sends the unescaped session and an account's id_service as
 * text, and reads the reply as a BaseResponse list of Any.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse

/** Removing an account (by its id_service) from the user's profile. */
interface RemoveAccountService {

    @FormUrlEncoded
    @POST("mock?query=deleteAccountByIdService")
    fun deleteAccountByIdService(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String
    ): Single<BaseResponse<List<Any>>>
}
