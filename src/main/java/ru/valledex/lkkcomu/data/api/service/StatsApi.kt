/*
 * Declares the Retrofit form POSTs for an account's figures, each returning an RxJava Single. The
 * three balance calls take the session and provider id as named fields. Every period call instead
 * takes one map whose entries Retrofit writes out as form fields, so the caller alone decides
 * which fields are sent. Replies come in two shapes: some are wrapped in BaseResponse lists, and
 * the rest are read straight into their own Output or Example models, so the converter must be
 * able to build each model from the raw body.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.MesIsCommunalItem
import ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.StatsMesPayedItemResponse
import ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.consumption.MesConsumptionStatsExample
import ru.valledex.lkkcomu.model.pojo.`in`.MesOutput
import ru.valledex.lkkcomu.model.pojo.`in`.MoeOutput
import ru.valledex.lkkcomu.model.pojo.`in`.TkoOutput
import ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills.MesBillsDataResponse
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MesIndicationsExample
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.ChargedMoeExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.PaymentMoeExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.ChargedTkoExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.PaymentTkoExample

/**
 * An account's balance details, and its charges, payments, readings and consumption for a period.
 * The period queries take the form fields their query objects give (session, vl_provider, dt_st,
 * dt_en and so on: see app.auth.StatsRequestBuilderImpl).
 */
interface StatsApi {

    /**
     * vl_provider is nullable and Retrofit drops a null field, so vlProvider = null sends only
     * session. The reply is read straight into MesOutput, not into a BaseResponse.
     */
    @FormUrlEncoded
    @POST("mock?query=getMesBalance")
    fun getMesBalance(@Field("session", encoded = true) session: String, @Field("vl_provider") vlProvider: String?): Single<MesOutput>

    /**
     * Takes the same two fields as getMesBalance, with MoeOutput as the reply model.
     */
    @FormUrlEncoded
    @POST("mock?query=getMoeBalance")
    fun getMoeBalance(@Field("session", encoded = true) session: String, @Field("vl_provider") vlProvider: String?): Single<MoeOutput>

    /**
     * Takes the same two fields again, read into TkoOutput.
     */
    @FormUrlEncoded
    @POST("mock?query=getTkoBalance")
    fun getTkoBalance(@Field("session", encoded = true) session: String, @Field("vl_provider") vlProvider: String?): Single<TkoOutput>

    /**
     * Each map entry becomes one form field; for example, mapOf("session" to s, "dt_st" to d)
     * sends session and dt_st. The map is not marked encoded, so a session passed here goes
     * through normal form escaping, unlike the balance calls above.
     */
    @FormUrlEncoded
    @POST("mock?query=getMesInvoice")
    fun getMesInvoice(@FieldMap query: Map<String, String>): Single<BaseResponse<List<MesBillsDataResponse>>>

    @FormUrlEncoded
    @POST("mock?query=getMesPayments")
    fun getMesPayments(@FieldMap query: Map<String, String>): Single<BaseResponse<List<StatsMesPayedItemResponse>>>

    /**
     * Shares StatsMesPayedItemResponse with getMesPayments, so both replies parse into one item
     * model.
     */
    @FormUrlEncoded
    @POST("mock?query=getMesPaysHistory")
    fun getMesPaysHistory(@FieldMap query: Map<String, String>): Single<BaseResponse<List<StatsMesPayedItemResponse>>>

    @FormUrlEncoded
    @POST("mock?query=getMesIndications")
    fun getMesIndications(@FieldMap query: Map<String, String>): Single<MesIndicationsExample>

    /**
     * Reads into MesIndicationsExample, the same model as getMesIndications; only the query name
     * differs.
     */
    @FormUrlEncoded
    @POST("mock?query=getMesIndicationsCom")
    fun getMesIndicationsCom(@FieldMap query: Map<String, String>): Single<MesIndicationsExample>

    @FormUrlEncoded
    @POST("mock?query=getMesConsumptionStats")
    fun getMesConsumptionStats(@FieldMap query: Map<String, String>): Single<MesConsumptionStatsExample>

    /**
     * This is the only unwrapped-looking MES query here that is actually wrapped in a BaseResponse
     * list.
     */
    @FormUrlEncoded
    @POST("mock?query=getMesIsCommunal")
    fun getMesIsCommunal(@FieldMap query: Map<String, String>): Single<BaseResponse<List<MesIsCommunalItem>>>

    /**
     * Each MOE and TKO period call below reads into its own Example model, with no BaseResponse
     * wrapper.
     */
    @FormUrlEncoded
    @POST("mock?query=getMoeCharged")
    fun getMoeCharged(@FieldMap query: Map<String, String>): Single<ChargedMoeExample>

    @FormUrlEncoded
    @POST("mock?query=getMoePayments")
    fun getMoePayments(@FieldMap query: Map<String, String>): Single<PaymentMoeExample>

    @FormUrlEncoded
    @POST("mock?query=getMoeIndications")
    fun getMoeIndications(@FieldMap query: Map<String, String>): Single<MoeIndicationsExample>

    @FormUrlEncoded
    @POST("mock?query=getTkoCharged")
    fun getTkoCharged(@FieldMap query: Map<String, String>): Single<ChargedTkoExample>

    @FormUrlEncoded
    @POST("mock?query=getTkoPayments")
    fun getTkoPayments(@FieldMap query: Map<String, String>): Single<PaymentTkoExample>
}
