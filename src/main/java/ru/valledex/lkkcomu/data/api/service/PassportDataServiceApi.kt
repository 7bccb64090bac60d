/*
 * Declares the Retrofit calls for passport data: reading the saved details, reading the country
 * list, and saving the form. All of them are form-encoded POSTs that carry the session already
 * encoded and return a BaseResponse list through a Single.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.CountryData
import ru.valledex.lkkcomu.data.api.model.response.profile.PassportDetails
import ru.valledex.lkkcomu.data.api.model.response.profile.SavePaspDetailsResponse

interface PassportDataServiceApi {

    /**
     * Every argument is a non-null String, so each of the eight fields is always present in the
     * body, even when empty. Retrofit form-encodes their values, unlike the session.
     */
    @FormUrlEncoded
    @POST("mock?query=savePaspDetails")
    fun savePaspDetails(
        @Field("session", encoded = true) session: String,
        @Field("kd_country") kdCountry: String,
        @Field("nm_ser") nmSer: String,
        @Field("nm_number") nmNumber: String,
        @Field("date_in") dateIn: String,
        @Field("nm_org_in") nmOrgIn: String,
        @Field("nm_place_bird") nmPlaceBird: String,
        @Field("nm_code_org_in") nmCodeOrgIn: String,
        @Field("nm_addr_reg") nmAddrReg: String
    ): Single<BaseResponse<List<SavePaspDetailsResponse>>>

    @FormUrlEncoded
    @POST("mock?query=getComGetCountryList")
    fun getComGetCountryList(@Field("session", encoded = true) session: String): Single<BaseResponse<List<CountryData>>>

    @FormUrlEncoded
    @POST("mock?query=getPassportDetails")
    fun getPassportDetails(@Field("session", encoded = true) session: String): Single<BaseResponse<List<PassportDetails>>>
}
