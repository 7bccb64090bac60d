/*
 * Serves scheduled inspection data from ZenraFenApi. It offers two list queries by inspection id
 * and one confirmation by schedule id, and each request carries the current session id.
 */
package app.repository

import app.main.core.domain.SessionProvider
import app.main.core.domain.inspection.ScheduledInspectionSource
import app.account.validation.checkResponse
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarningsResponse
import ru.valledex.lkkcomu.data.api.service.ZenraFenApi

class ZenraFenRepository (
    private val sessionProvider: SessionProvider,
    private val zenraFenApi: ZenraFenApi
): ScheduledInspectionSource {

    override fun getScheduledInspections(inspectionId: Int): Single<List<ZenraFenWarningsResponse>> {
        return zenraFenApi.getScheduledInspections(getSessionId(), inspectionId)
            .compose(BaseResponse.fetchResult())
    }

    override fun confirmZenraFen(idSchedule: String): Completable {
        return zenraFenApi.confirmZenraFen(getSessionId(), idSchedule)
            .checkResponse()
            .ignoreElement()
    }

    override fun getInspectionWarnings(inspectionId: Int): Single<List<ZenraFenWarningsResponse>> {
        return zenraFenApi.getCheckZenraFen(getSessionId(), inspectionId)
            .compose(BaseResponse.fetchResult())
    }

    /**
     * The id is read on every call rather than stored, so each request uses the session that is
     * current at that moment.
     */
    private fun getSessionId(): String {
        return sessionProvider.getSessionId()
    }
}
