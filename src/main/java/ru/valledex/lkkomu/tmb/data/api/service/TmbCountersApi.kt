package ru.valledex.lkkomu.tmb.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.counter.CounterRowsResponse
import ru.valledex.lkkcomu.data.api.model.response.counter.IndicationCounterResponse
import ru.valledex.lkkcomu.data.api.model.response.counter.MesChargeResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCountersExample

/** The meters of an MES-type account: the list, whether readings are taken now, the charge check and sending. */
interface TmbCountersApi {

    @FormUrlEncoded
    @POST("mock?query=getMesCounters")
    fun getMesCounters(
        @Field("session", encoded = true) session: String,
        @Field("vl_provider") vlProvider: String
    ): Single<MesCountersExample>

    @FormUrlEncoded
    @POST("mock?query=getIndicationCounter")
    fun getIndicationCounter(
        @Field("session", encoded = true) session: String,
        @Field("vl_provider") vlProvider: String
    ): Single<CounterRowsResponse<IndicationCounterResponse>>

    /** Sends the readings (pr_flat_meter, vl_provider, vl_t1..vl_t3). */
    @FormUrlEncoded
    @POST("mock?query=saveMesIndication")
    fun saveMesIndication(
        @Field("session", encoded = true) session: String,
        @FieldMap fields: HashMap<String, String>
    ): Single<Example>

    /** The charge the readings would make, before they are sent. */
    @FormUrlEncoded
    @POST("mock?query=getMesNewCharge")
    fun getMesNewCharge(
        @Field("session", encoded = true) session: String,
        @FieldMap fields: HashMap<String, String>
    ): Single<CounterRowsResponse<MesChargeResponse>>
}
