package app.profile.repo

import app.auth.AuthService
import app.client.core.account.SessionProvider
import app.account.validation.checkResponse
import app.notifications.PushNotificationRepository
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.service.ProfileService
import ru.valledex.lkkcomu.domain.entity.lorlavan.LinkedSystem
import ru.valledex.lkkcomu.domain.entity.lorlavan.PswSetCheck
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMoe
import app.client.core.account.repository.ProfileRepository as SharedProfileRepository

/**
 * What the profile screens ask of the profile repository beyond the shared requests: the Moe subscriptions,
 * linked systems, unlinking, the password check, a first password and logout.
 */
interface ProfileDataRepository : SharedProfileRepository {
    fun getMoeSubscribes(): Single<List<ProfileSubscribeMoe>>
    fun getLinkedSystems(): Single<List<LinkedSystem>>
    fun unlinkSystem(system: LinkedSystem): Completable
    fun getPswSetCheck(): Single<List<PswSetCheck>>
    fun setPassword(password: String): Completable
    fun logout(): Completable
}

/**
 * The app's profile repository ([repository]) with those requests added.
 */
class ProfileDataRepositoryImpl(
    repository: SharedProfileRepository,
    private val profileService: ProfileService,
    private val sessionProvider: SessionProvider,
    private val authService: AuthService,
    private val pushNotificationRepo: PushNotificationRepository
) : ProfileDataRepository, SharedProfileRepository by repository {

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
     * Ends the session on the server, taking this device's push token from the user, then forgets the user here.
     */
    override fun logout(): Completable =
        pushNotificationRepo.fetchToken().flatMap { profileService.profileExit(sessionProvider.getSessionId(), it) }
            .ignoreElement()
            .onErrorComplete()
            .andThen(Completable.fromAction { authService.logout() })
}
