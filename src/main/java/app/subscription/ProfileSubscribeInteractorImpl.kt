/*
 * Switches a profile subscription for one service. It fetches the current subscribe info on the io
 * scheduler and falls back to an empty ProfileSubscribeInfo when data is missing or empty. It then
 * rejects a bad email, takes the pn == 2 path through subscribeFlow, or takes the email path
 * through subscribeEmail. Any completion sends FULL_UPDATE to the profile pipeline, even when
 * nothing was called; an error skips it.
 */
package app.subscription

import app.profile.ProfileRepository
import app.profile.update.ProfileUpdatePipeline
import app.profile.update.ProfileUpdateType
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.ProfileSubscribeInfo

class ProfileSubscribeInteractorImpl(
        private val profileRepo: ProfileRepository,
        private val profileUpdatePipeline: ProfileUpdatePipeline
) : ProfileSubscribeInteractor {

    override fun subscribe(idService: String, pn: Int, sw: Boolean): Completable {
        // defer rebuilds the chain for each subscriber, so every subscription triggers a fresh
        // getSubscribeInfo request.
        return Completable.defer { subscribeOnce(idService, sw, pn) }
    }

    private fun subscribeOnce(idService: String, sw: Boolean, pn: Int): Completable =
            profileRepo.getSubscribeInfo(idService)
                    .subscribeOn(Schedulers.io())
                    .map { it.data?.firstOrNull() ?: ProfileSubscribeInfo() }
                    .flatMapCompletable {
                        Completable.defer {
                            // The email check runs only when switching on and comes before the pn
                            // test, so it guards both paths; a null nmEmail is checked as an empty
                            // string.
                            when {
                                (sw && !Attribute.isEmailValid(it.nmEmail
                                        ?: "")) -> Completable.error(Throwable("Не корректный e-mail для подключения подписки"))
                                pn == 2 -> subscribeFlow(it, sw)
                                else -> subscribeEmail(it, sw)
                            }
                        }
                    }
                    .doOnComplete {
                        requestFullUpdate()
                    }

    /**
     * On this path, switching off sends nothing, and a null idService completes without any call.
     */
    private fun subscribeEmail(profileData: ProfileSubscribeInfo, sw: Boolean): Completable = Completable.defer {
        profileData.idService?.let { service ->
            if (sw) profileRepo.setEmailSubscription(
                    serviceId = service.toString(),
                    send = profileData.emailKdSubscr ?: 0,
                    sw = true,
                    email = profileData.nmEmail ?: "")
            else Completable.complete()
        } ?: Completable.complete()
    }

    /**
     * Example with pn == 2: sw = false sends setSubscription with emailKdSubscr and sw false, then
     * buildPhysUpdate sends physKdSubscr with sw true; sw = true makes only the first call.
     */
    private fun subscribeFlow(profileData: ProfileSubscribeInfo, sw: Boolean): Completable = profileData.idService?.let { serviceId ->
        profileRepo.setSubscription(
                serviceId = serviceId.toString(),
                send = profileData.emailKdSubscr ?: 0,
                sw = sw,
                email = profileData.nmEmail ?: "")
                .andThen(Completable.defer { buildPhysUpdate(sw, profileData) })
    } ?: Completable.complete()

    private fun buildPhysUpdate(sw: Boolean, profileData: ProfileSubscribeInfo): Completable {

        return if (!sw) {
            // idService is non-null here, since this is reached only inside subscribeFlow's let
            // block.
            profileRepo.setSubscription(profileData.idService.toString(), profileData.physKdSubscr
                    ?: 0, true, profileData.nmEmail ?: "")
        } else {
            Completable.complete()
        }
    }

    private fun requestFullUpdate() {
        profileUpdatePipeline.sendEvent(ProfileUpdateType.FULL_UPDATE)
    }

}
