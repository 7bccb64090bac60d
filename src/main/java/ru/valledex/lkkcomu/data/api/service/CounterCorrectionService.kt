/*
 * Declares the Retrofit calls of one correction flow. uploadFile sends a multipart body, with the
 * session, cd_system and file name carried in the URL query. deleteFile posts a form with a
 * cd_system id, and the final request posts form fields. Each call returns a Single that emits one
 * envelope or an error.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import okhttp3.MultipartBody
import org.json.JSONObject
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.counter.CorrectionFileResponse
import ru.valledex.lkkcomu.data.api.model.response.counter.CrmCheckCorrRequestResponse

/** The meter correction request: photos uploaded and removed, and the request sent to the CRM. */
interface CounterCorrectionService {

    /**
     * The part brings its own form name and content type, while fileName travels separately as
     * nm_file in the query string.
     */
    @Multipart
    @POST("mock?query=uploadFile&action=upload")
    fun uploadFile(
        @Query("session", encoded = true) session: String,
        @Query("cd_system") cdSystem: Long,
        @Query("nm_file") fileName: String,
        @Part file: MultipartBody.Part
    ): Single<BaseResponse<List<CorrectionFileResponse>>>

    /**
     * No typed payload is read here: the envelope's data is declared Any?.
     */
    @FormUrlEncoded
    @POST("mock?query=deleteFile")
    fun deleteFile(
        @Field("session", encoded = true) session: String,
        @Field("cd_system") id: Long
    ): Single<BaseResponse<Any?>>

    /** Sends the correction: the meter rows as JSON in vl_counter, the form fields beside it. */
    @FormUrlEncoded
    @POST("mock?query=getCrmCheckCorrRequest")
    fun getCrmCheckCorrRequest(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Int,
        @Field("vl_counter") vlCounter: JSONObject,
        @FieldMap fields: HashMap<String, String>,
        @Field("api_ver") apiVersion: Int
    ): Single<BaseResponse<List<CrmCheckCorrRequestResponse>>>
}
