package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.counter.CounterRowsResponse
import ru.valledex.lkkcomu.data.api.model.response.counter.IndicationIsFloatResponse
import ru.valledex.lkkcomu.data.api.model.response.notification.NoticeCountResponse
import ru.valledex.lkkcomu.data.api.model.response.notification.NoticeHeaderResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElementsList

/**
 * The personal account's notices: lists and unread counts of an account or contract, the heading over them,
 * the reader's actions and the notices marked as shown.
 */
interface LkkApi {

    /** Records the action [kdEventAction] taken on the notice [idNotice]. */
    @FormUrlEncoded
    @POST("mock?query=setNotificationDate")
    fun setNotificationDate(
        @Field("session", encoded = true) session: String,
        @Field("id_notice") idNotice: Int,
        @Field("kd_event_action") kdEventAction: Int
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=getLsNoticeCount")
    fun getLsNoticeCount(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Int
    ): Single<BaseResponse<List<NoticeCountResponse>>>

    @FormUrlEncoded
    @POST("mock?query=getContractNoticeCount")
    fun getContractNoticeCount(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Int?
    ): Single<BaseResponse<List<NoticeCountResponse>>>

    /** The account's notices; without dates all of them. */
    @FormUrlEncoded
    @POST("mock?query=getLSNotifications")
    fun getLSNotifications(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Int,
        @Field("dt_st") dateFrom: String?,
        @Field("dt_en") dateTo: String?
    ): Single<BaseResponse<List<Notification>>>

    @FormUrlEncoded
    @POST("mock?query=getContractNotifications")
    fun getContractNotifications(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Int?,
        @Field("dt_st") dateFrom: String?,
        @Field("dt_en") dateTo: String?
    ): Single<BaseResponse<List<Notification>>>

    @FormUrlEncoded
    @POST("mock?query=getMultiNoteNotificationHeader")
    fun getMultiNoteNotificationHeader(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Int?
    ): Single<NoticeHeaderResponse>

    /** Marks the notice as read (shown). */
    @FormUrlEncoded
    @POST("mock?query=sendBannerShown")
    fun sendBannerShown(
        @Field("session", encoded = true) session: String,
        @Field("id_notice") idNotice: String
    ): Completable

    @FormUrlEncoded
    @POST("mock?query=sendBannerClicked")
    fun sendBannerClicked(
        @Field("session", encoded = true) session: String,
        @Field("id_notice") idNotice: String,
        @Field("kd_action") adId: Int
    ): Completable

    /** The ad banners of the account [adId] (its id_service) from the UI section [questId]. */
    @FormUrlEncoded
    @POST("mock?query=getAdElementsLs")
    fun getAdElementsLs(
        @Field("session", encoded = true) session: String,
        @Field("id_service") adId: Int,
        @Field("kd_section") questId: Int
    ): Single<BaseResponse<List<BannerElementsList>>>

    /** The banners of the accounts screen. */
    @FormUrlEncoded
    @POST("mock?query=getBannerElements")
    fun getBannerElements(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<BannerElementsList>>>

    /** Whether the meters of the account [idService] take readings with a fraction. */
    @FormUrlEncoded
    @POST("mock?query=getIndicationIsFloat")
    fun getIndicationIsFloat(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String
    ): Single<CounterRowsResponse<IndicationIsFloatResponse>>
}
