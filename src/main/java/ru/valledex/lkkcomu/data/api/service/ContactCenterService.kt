/*
 * Declares one Retrofit call that posts api_ver as an already-encoded form field and returns,
 * through a Single, one envelope holding a list of contact-centre phone entries.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.contacts_center.ContactCenterPhonesResponse

interface ContactCenterService {

    @FormUrlEncoded
    @POST("mock?query=getContactCentrPhones")
    fun getContactCentrPhones(
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<BaseResponse<List<ContactCenterPhonesResponse>>>
}
