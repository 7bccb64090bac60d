/*
 * Deletes an account by service id: it calls the service with the current session, passes the
 * reply through validateBody, and keeps only completion or error.
 */
package app.account.remove

import app.data.Converter
import app.data.SessionProvider
import app.data.validation.validateBody
import io.reactivex.Completable
import ru.valledex.lkkcomu.data.api.service.RemoveAccountService

class RemoveAccountHandler(
    private val sessionProvider: SessionProvider,
    private val removeAccountService: RemoveAccountService
) :
    Converter<String, Completable> {
    override fun convert(idService: String): Completable =
        removeAccountService.deleteAccountByIdService(sessionProvider.session, idService).validateBody()
            .ignoreElement()
}
