package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/** Profile fields the user has left empty: what to ask for, and saving the answers. */
interface EmptyFieldsService {

    @FormUrlEncoded
    @POST("mock?query=getEmptyFieldsAttributes")
    fun getEmptyFieldsAttributes(
        @Field("id_profile", encoded = true) idProfile: String?,
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=getEmptyFieldsAttributesEvent")
    fun getEmptyFieldsAttributesEvent(
        @Field("id_profile", encoded = true) idProfile: String?,
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=getEmptyFieldsElements")
    fun getEmptyFieldsElements(
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    /** The attribute values go as form fields named by their column. */
    @FormUrlEncoded
    @POST("mock?query=fillEmptyProfileFields")
    fun fillEmptyProfileFields(
        @Field("id_profile", encoded = true) idProfile: String,
        @Field("api_ver", encoded = true) apiVer: Int,
        @FieldMap fields: HashMap<String, String?>
    ): Single<Example>
}
