/*
 * Retrofit interface for the paid-services catalog. Each call is a form-encoded POST that names
 * its query in the path and returns an RxJava Single of a BaseResponse around a list. Every call
 * sends the session with encoded = true, so it must already be URL-encoded. Number and Double
 * values go out as their toString text; for example, a vl_price of 1500.0 is sent as "1500.0".
 * getServiceAttributes leads into AttributeResponse.Deserializer, which picks each form field's
 * subclass.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.catalog.AccountResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.CrmPreCalcResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.LsPaidParamsResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.OrderService20Response
import ru.valledex.lkkcomu.data.api.model.response.catalog.OrderResultResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.OrderedServiceResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidParamsResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidServiceAvailResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidServiceCategoryResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidServiceGroupResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidServiceHistoryResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.BillLinkResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.CrmServicePromo20Response
import ru.valledex.lkkcomu.data.api.model.response.catalog.MesMobPayAddServiceResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.ProviderResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.RegionResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.Service20Response
import ru.valledex.lkkcomu.data.api.model.response.catalog.ServiceResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.VlPromocodeFilterResponse
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.question.CrmServiceAttributesResponse

/**
 * The paid-services catalog. A null field is left out of the request.
 */
interface CatalogService {

    /**
     * Groups, optionally for one provider; with a null kd_provider the request carries only the
     * session.
     */
    @FormUrlEncoded
    @POST("mock?query=getPaidServiceGroups")
    fun getPaidServiceGroups(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider") id: Long?
    ): Single<BaseResponse<List<PaidServiceGroupResponse>>>

    /**
     * Takes only the session, unlike getPaidServiceGroups and getLSList, which may narrow their
     * results by kd_provider.
     */
    @FormUrlEncoded
    @POST("mock?query=getProviderList")
    fun getProviderList(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<ProviderResponse>>>

    /**
     * Same form fields as getServicesHistory, but a different query and rows read as
     * PaidServiceHistoryResponse, the type getPaidServiceRekv also returns. dt_st and dt_en are
     * required, while provider and account may be dropped.
     */
    @FormUrlEncoded
    @POST("mock?query=getCRMServicesHistory")
    fun getCRMServicesHistory(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider") provider: Long?,
        @Field("nn_ls") accountNumber: String?,
        @Field("dt_st") dtStart: String,
        @Field("dt_en") dtEnd: String
    ): Single<BaseResponse<List<PaidServiceHistoryResponse>>>

    /**
     * The period bounds dt_st and dt_en are sent as given, so their text format is up to the
     * caller; the rows come back as OrderedServiceResponse.
     */
    @FormUrlEncoded
    @POST("mock?query=getServicesHistory")
    fun getServicesHistory(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider") provider: Long?,
        @Field("nn_ls") accountNumber: String?,
        @Field("dt_st") dtStart: String,
        @Field("dt_en") dtEnd: String
    ): Single<BaseResponse<List<OrderedServiceResponse>>>

    /**
     * Session-only call; getServices, getFilteredServices and createOrderService each take an
     * optional kd_region.
     */
    @FormUrlEncoded
    @POST("mock?query=getRegions")
    fun getRegions(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<RegionResponse>>>

    /**
     * The query name getLSList differs only in case from AccountService.getLsList, and its rows
     * are the catalog AccountResponse, optionally narrowed by kd_provider.
     */
    @FormUrlEncoded
    @POST("mock?query=getLSList")
    fun getLSList(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider") id: Long?
    ): Single<BaseResponse<List<AccountResponse>>>

    /**
     * Every filter is nullable, so any mix of them can be sent. For example, with only kdRegion
     * set the form carries just the session and kd_region.
     */
    @FormUrlEncoded
    @POST("mock?query=getServices")
    fun getServices(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String?,
        @Field("kd_provider") kdProvider: Long?,
        @Field("kd_paid_service_group") paidServiceGroup: Long?,
        @Field("id_meter_type") idMeterType: Long?,
        @Field("id_department") idDepartment: Long?,
        @Field("kd_region") kdRegion: Long?
    ): Single<BaseResponse<List<ServiceResponse>>>

    /**
     * Only the session and id_service are required. Each null parameter drops its field, so a
     * partial order goes out with fewer fields rather than empty values. pr_ls is sent as an Int,
     * not a Boolean, and vl_price as Double text.
     */
    @FormUrlEncoded
    @POST("mock?query=createOrderService")
    fun createOrderService(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String,
        @Field("kd_provider") kdProvider: Long?,
        @Field("kd_paid_service") kdPaidService: Long?,
        @Field("kd_tp_price_list") kdTpriceList: Long?,
        @Field("dt_price_list") dtPriceList: String?,
        @Field("nm_price_list") nmPriceList: String?,
        @Field("nm_price_list_code") nmPriceListCode: String?,
        @Field("pr_ls") prLs: Int?,
        @Field("vl_price") vlPrice: Double?,
        @Field("nm_address") nmAddress: String?,
        @Field("kd_region") kdRegion: Long?,
        @Field("nn_ls") nnLs: String?,
        @Field("nm_first") nmFirst: String?,
        @Field("nm_last") nmLast: String?,
        @Field("nm_middle") nmMiddle: String?,
        @Field("nn_phone") nnPhone: String?,
        @Field("nm_email") nmEmail: String?,
        @Field("kd_payment_type") kdPaymentType: Long?,
        @Field("id_crm_paid_service") idCrmPaidService: String?
    ): Single<BaseResponse<List<OrderResultResponse>>>

    /**
     * Session-only check of which paid services are available.
     */
    @FormUrlEncoded
    @POST("mock?query=getPaidServiceAvail")
    fun getPaidServiceAvail(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<PaidServiceAvailResponse>>>

    /**
     * Unlike getPaidServiceCategories, id_service is required here, so the field is always sent.
     */
    @FormUrlEncoded
    @POST("mock?query=getPaidParams")
    fun getPaidParams(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String
    ): Single<BaseResponse<List<PaidParamsResponse>>>

    /**
     * A null id_service omits the field, leaving only the session in the form.
     */
    @FormUrlEncoded
    @POST("mock?query=getPaidServiceCategories")
    fun getPaidServiceCategories(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String?
    ): Single<BaseResponse<List<PaidServiceCategoryResponse>>>

    /**
     * Mirrors getServices but filters by id_category instead of kd_paid_service_group, and reads
     * Service20Response rows, the same row type that getPromoServices and
     * getServicesByPromocodeFilter return.
     */
    @FormUrlEncoded
    @POST("mock?query=getFilteredServices")
    fun getFilteredServices(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String?,
        @Field("kd_provider") kdProvider: Long?,
        @Field("id_category") idCategory: Long?,
        @Field("id_meter_type") idMeterType: Long?,
        @Field("id_department") idDepartment: Long?,
        @Field("kd_region") kdRegion: Long?
    ): Single<BaseResponse<List<Service20Response>>>

    /**
     * Takes the provider as vl_provider text rather than as a numeric kd_provider; null omits it.
     */
    @FormUrlEncoded
    @POST("mock?query=getLsPaidParams")
    fun getLsPaidParams(
        @Field("session", encoded = true) session: String,
        @Field("vl_provider") vlProvider: String?
    ): Single<BaseResponse<List<LsPaidParamsResponse>>>

    /**
     * Each reply row carries the service's form fields, read through
     * AttributeResponse.Deserializer, and the document types the order needs.
     */
    @FormUrlEncoded
    @POST("mock?query=getServiceAttributes")
    fun getServiceAttributes(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String
    ): Single<BaseResponse<List<CrmServiceAttributesResponse>>>

    /**
     * id_price_list_row and nm_promocode are optional; with both null, only the session and
     * id_service are sent.
     */
    @FormUrlEncoded
    @POST("mock?query=calculatePromoPreCalc")
    fun calculatePromoPreCalc(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String,
        @Field("id_price_list_row") idPriceListRow: String?,
        @Field("nm_promocode") promocode: String?
    ): Single<BaseResponse<List<CrmPreCalcResponse>>>

    /**
     * vl_attributes and vl_docs are sent as ready-made text built by the caller, with nothing done
     * to them beyond form encoding. nn_seance and pr_product_ls are required Ints, while
     * id_price_list_row and nm_promocode may be left out; the rows come back as
     * OrderService20Response.
     */
    @FormUrlEncoded
    @POST("mock?query=orderService20")
    fun orderService20(
        @Field("session", encoded = true) session: String,
        @Field("id_crm_service") idCrmService: String,
        @Field("id_crm_provider") idCrmProvider: Long,
        @Field("nn_ls") nnLs: String,
        @Field("id_price_list_row") idPriceListRow: String?,
        @Field("pr_product_ls") prProductLs: Int,
        @Field("vl_attributes") attributes: String,
        @Field("vl_docs") vlDocs: String,
        @Field("nn_seance") nnSeance: Int,
        @Field("nm_promocode") promocode: String?
    ): Single<BaseResponse<List<OrderService20Response>>>

    /** The services-2.0 request [idRequest] (an ordered service) with its contracts, as the order history gives it. */
    @FormUrlEncoded
    @POST("mock?query=getPaidServiceRekv")
    fun getPaidServiceRekv(
        @Field("session", encoded = true) session: String,
        @Field("id_request") idRequest: Long
    ): Single<BaseResponse<List<PaidServiceHistoryResponse>>>

    /** The link to the bill of the contract [idContract]. */
    @FormUrlEncoded
    @POST("mock?query=getServiceName")
    fun getServiceName(
        @Field("session", encoded = true) session: String,
        @Field("id_contract") idContract: Long
    ): Single<BaseResponse<List<BillLinkResponse>>>

    /** Pays the bill [nnAccount] of the account [idService] with a Google Pay token. */
    @FormUrlEncoded
    @POST("mock?query=addGooglePayService")
    fun addGooglePayService(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Int,
        @Field("nn_account") nnAccount: String,
        @Field("sm_contract") smContract: Double?,
        @Field("google_token") googleToken: String,
        @Field("nm_email") userMetrica: String
    ): Single<BaseResponse<List<MesMobPayAddServiceResponse>>>

    /** The promotions of the account [idService]'s services, of the category [idCategory] if it is given. */
    @FormUrlEncoded
    @POST("mock?query=getCrmServicePromos")
    fun getCrmServicePromos(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String?,
        @Field("id_category") idCategory: Long?
    ): Single<BaseResponse<List<CrmServicePromo20Response>>>

    /**
     * A null id_promo or id_service omits that field; the rows come back as Service20Response, as
     * in getFilteredServices.
     */
    @FormUrlEncoded
    @POST("mock?query=getPromoServices")
    fun getPromoServices(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String?,
        @Field("id_promo") idPromo: String?
    ): Single<BaseResponse<List<Service20Response>>>

    /** The price-list rows the promocode applies to, each with its discount. */
    @FormUrlEncoded
    @POST("mock?query=getPromocodeFilterList")
    fun getPromocodeFilterList(
        @Field("session", encoded = true) session: String,
        @Field("nm_promocode") promocode: String
    ): Single<BaseResponse<List<VlPromocodeFilterResponse>>>

    /** The services of the price-list rows [filter] (a JSON list of rows and discounts). */
    @FormUrlEncoded
    @POST("mock?query=getServicesByPromocodeFilter")
    fun getServicesByPromocodeFilter(
        @Field("session", encoded = true) session: String,
        @Field("vl_filter") filter: String
    ): Single<BaseResponse<List<Service20Response>>>
}
