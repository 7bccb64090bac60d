package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.CacheResponse
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIMetadataExample

/** The texts, links and pictures of a screen section (kd_section), and the date they last changed. */
interface UiMetadataApi {

    @FormUrlEncoded
    @POST("mock?query=getSectionElements")
    fun getSectionElements(
        @Field("session", encoded = true) session: String,
        @Field("kd_section") kdSection: Int
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=getSectionElementsCache")
    fun getSectionElementsCache(
        @Field("session", encoded = true) session: String,
        @Field("kd_section") kdSection: Int
    ): Single<BaseResponse<List<CacheResponse>>>

    /** The blocks that describe one part (nm_block) of an account's information screen for the provider. */
    @FormUrlEncoded
    @POST("mock?query=getUiMetadata")
    fun getUiMetadata(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider") kdProvider: Int,
        @Field("nm_block") block: String
    ): Single<UIMetadataExample>

    /** The blocks (nm_block) of a section's form for the provider, e.g. 21 "CurrentBalance". */
    @FormUrlEncoded
    @POST("mock?query=getSectionMetadata")
    fun getSectionMetadata(
        @Field("session", encoded = true) session: String,
        @Field("kd_section") kdSection: Int,
        @Field("nm_block") block: String,
        @Field("kd_provider") kdProvider: Int
    ): Single<UIMetadataExample>
}
