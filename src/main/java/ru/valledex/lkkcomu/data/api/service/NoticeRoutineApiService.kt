package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/** The notice routine: the server prepares the signed-in user's due notices. */
interface NoticeRoutineApiService {

    @FormUrlEncoded
    @POST("mock?query=noticeRoutine")
    fun noticeRoutine(@Field("session", encoded = true) session: String): Single<Example>
}
