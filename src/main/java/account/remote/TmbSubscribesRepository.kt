/*
 * Replaces only the subscriptions lookup of ProfileRepositoryImpl with a TmbLkkApi request; every
 * other dependency is forwarded unchanged to the base class.
 */
package account.remote

import app.auth.prefs.AuthPrefs
import app.common.resources.ProfileResources
import app.di.ApiVersionProvider
import app.domain.section.UiMetadataCache
import app.repository.ProfileRepositoryImpl
import app.session.SessionProvider
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.service.ProfileService
import ru.valledex.lkkcomu.model.pojo.`in`.ProfileSubscribeMes
import ru.valledex.lkkomu.tmb.data.api.service.TmbLkkApi

class TmbSubscribesRepository(
    private val tmbLkkApi: TmbLkkApi,
    profileService: ProfileService,
    uiMetadataCachedRepo: UiMetadataCache,
    sessionProvider: SessionProvider,
    profileResources: ProfileResources,
    appPrefsManager: AuthPrefs,
    apiVersionProvider: ApiVersionProvider
) : ProfileRepositoryImpl(
    profileService,
    uiMetadataCachedRepo,
    sessionProvider,
    profileResources,
    appPrefsManager,
    apiVersionProvider
) {

    override fun getSubscribes(): Single<List<ProfileSubscribeMes>> {
        // sessionId is a member of the base class, since sessionProvider here is only a
        // constructor argument.
        val tmbSubsProfile = tmbLkkApi.getTmbSubsProfile(sessionId)
        // A null data list becomes an empty list, so callers never receive null.
        return tmbSubsProfile.map { it.data ?: emptyList() }
    }

}
