/*
 * Declares for Retrofit the form-encoded POST that fetches the office list, with the reply's list
 * wrapped in BaseResponse.
 */
package ru.valledex.lkkomu.tmb.data.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.catalog.OfficesResponse
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse

interface TmbOfficeService {

    /**
     * api_ver is the only field sent, and encoded = true puts the number in as is.
     */
    @FormUrlEncoded
    @POST("mock?query=getTmbOffices")
    fun getTmbOffices(
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<BaseResponse<List<OfficesResponse>>>
}
