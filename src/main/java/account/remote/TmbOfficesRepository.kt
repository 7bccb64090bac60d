/*
 * Supplies the office list by requesting it for the current API version, unwrapping the response
 * and mapping contacts to offices.
 */
package account.remote

import app.data.mapper.toOffice
import app.di.ApiVersionProvider
import app.tmb.di.source.TmbOfficeSource
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.entity.office.Office
import ru.valledex.lkkomu.tmb.data.service.TmbOfficeService

class TmbOfficesRepository(
    private val officeService: TmbOfficeService,
    private val apiVersionProvider: ApiVersionProvider
) : TmbOfficeSource {

    override val offices: Single<List<Office>> get() {
        return officeService
            .getTmbOffices(apiVersionProvider.apiVersion())
            .compose(BaseResponse.fetchResult())
            .map {
                // Only the contacts of the first result are used, each tagged with Provider.TMB;
                // an empty result makes first() throw.
                it.first().contacts.map { it.toOffice(Provider.TMB) }
            }
    }

}
