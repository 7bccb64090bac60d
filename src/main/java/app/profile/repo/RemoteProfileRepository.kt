package app.profile.repo

import app.auth.AuthService
import app.auth.prefs.AuthPrefs
import app.client.core.account.SessionProvider
import app.client.core.account.resources.ProfileResources
import app.account.validation.checkResponse
import app.di.ApiVersionProvider
import app.domain.section.UiMetadataCache
import app.repository.ProfileRepositoryImpl
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.service.ProfileService
import ru.valledex.lkkcomu.domain.entity.lorlavan.LinkedSystem
import ru.valledex.lkkcomu.domain.entity.lorlavan.PswSetCheck
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMes
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMoe

/**
 * The profile repository the app uses: the shared requests of ProfileRepositoryImpl plus the
 * subscription lists, linked systems, password and logout requests.
 */
class RemoteProfileRepository(
    private val profileService: ProfileService,
    uiMetadataCachedRepo: UiMetadataCache,
    private val sessionProvider: SessionProvider,
    profileResources: ProfileResources,
    appPrefsManager: AuthPrefs,
    apiVersionProvider: ApiVersionProvider,
    private val authService: AuthService
) : ProfileRepositoryImpl(profileService, uiMetadataCachedRepo, sessionProvider, profileResources, appPrefsManager, apiVersionProvider) {

    override fun getSubscribes(): Single<List<ProfileSubscribeMes>> =
        profileService.getSubsProfile(sessionProvider.getSessionId()).map { it.data ?: emptyList() }

    override fun getMoeSubscribes(): Single<List<ProfileSubscribeMoe>> =
        profileService.getMoeSubsProfile(sessionProvider.getSessionId()).map { it.data ?: emptyList() }

    override fun getLinkedSystems(): Single<List<LinkedSystem>> =
        profileService.getLinkedSystems(sessionProvider.getSessionId()).map { it.data ?: emptyList() }

    override fun unlinkSystem(system: LinkedSystem): Completable =
        profileService.unlinkSystem(sessionProvider.getSessionId(), system.idSystem).checkResponse().ignoreElement()

    override fun getPswSetCheck(): Single<List<PswSetCheck>> =
        profileService.getPswSetCheck(sessionProvider.getSessionId()).map { it.data ?: emptyList() }

    override fun setPassword(password: String): Completable =
        profileService.profileSetPassword(sessionProvider.getSessionId(), password).checkResponse().ignoreElement()

    /**
     * Ends the session on the server, then forgets the signed-in user here.
     */
    override fun logout(): Completable =
        Single.defer { profileService.profileExit(sessionProvider.getSessionId(), authService.token.orEmpty()) }
            .ignoreElement()
            .onErrorComplete()
            .andThen(Completable.fromAction { authService.logout() })
}
