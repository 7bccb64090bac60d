/*
 * Declares two form-encoded POSTs that send the device token as vl_token together with the
 * session. savePushToken also sends api_ver, and each call returns the generic Example through a
 * Single.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/** The device's push token: registered for the device, or tied to the signed-in profile. */
interface PushNotificationService {

    @FormUrlEncoded
    @POST("mock?query=savePushToken")
    fun savePushToken(
        @Field("session", encoded = true) session: String,
        @Field("vl_token") token: String,
        @Field("api_ver") apiVersion: Int
    ): Single<Example>

    /**
     * Unlike savePushToken, this call sends no api_ver field.
     */
    @FormUrlEncoded
    @POST("mock?query=saveProfilePushToken")
    fun saveProfilePushToken(
        @Field("session", encoded = true) session: String,
        @Field("vl_token") token: String
    ): Single<Example>
}
