/*
 * Builds the profile screen state from four repository requests and keeps three of them for later
 * partial refreshes. The profileComponents getter zips the attributes, confirmation,
 * ad-subscription and view-profile-subscription requests. It stores the last three in the
 * inherited state fields and builds the result through updateProfileState.
 * refreshProfileComponents then fetches only the attributes and combines them with those stored
 * states, so it relies on profileComponents having emitted first. The ads list is loaded
 * separately on the IO scheduler, and phone confirmation is always reported as required.
 */
package app.profile.update

import app.account.view.cache.CacheInteractor
import app.auth.AccountRepository
import app.auth.AuthService
import app.domain.section.AttributeErrorValidator
import app.domain.section.AttributeFormValidator
import app.profile.DateRestrictionsProvider
import app.profile.Optional
import app.profile.toOptional
import app.profile.toOptionalSingle
import app.profile.data.ProfileComponents
import app.profile.data.ProfileInteractor
import app.profile.pipeline.ProfileUpdatePipeline
import app.profile.repo.ProfileRepository
import app.profile.resources.CommonResources
import app.profile.resources.ProfileResources
import app.profile.validation.CodeValidator
import app.verification.resend.ResendTimer
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeAds

class ProfileUpdateInteractor(
    private val profileRepo: ProfileRepository,
    profileResources: ProfileResources,
    accountRepo: AccountRepository,
    authorizationRepo: AuthService,
    attributesRequiredUseCase: AttributeErrorValidator,
    attributesDataCorrectUseCase: AttributeFormValidator,
    cacheInteractor: CacheInteractor,
    validation: CodeValidator,
    profileUpdatePipeline: ProfileUpdatePipeline,
    verificationCodeTimer: ResendTimer,
    commonResources: CommonResources,
    dateRestrictionsProvider: DateRestrictionsProvider
) : ProfileInteractor(
    profileResources,
    profileRepo,
    accountRepo,
    authorizationRepo,
    attributesRequiredUseCase,
    attributesDataCorrectUseCase,
    cacheInteractor,
    validation,
    profileUpdatePipeline,
    commonResources,
    verificationCodeTimer,
    dateRestrictionsProvider
)
{

    override val profileComponents: Single<ProfileComponents> get() {
        // Zip runs the combiner only after all four sources succeed, so an error from any one of
        // them fails the whole result and leaves the stored states as they were.
        return Single.zip(
            profileRepo.getAttributes().toOptionalSingle(true),
            profileRepo.getConfirmation().toOptionalSingle(true),
            profileRepo.getSubscribeAdList().toOptionalSingle(true),
            profileRepo.getSubscribeViewProfile().toOptionalSingle(true)
        ) { attributes, confirmation, subscribeAdList, subscribeViewProfile ->
            firstState = confirmation
            secondState = subscribeAdList
            thirdState = subscribeViewProfile

            // The states are stored before the result is built so that a later refresh reuses
            // exactly these values; the final argument is always empty on this path.
            updateProfileState(
                attributes,
                confirmation,
                subscribeAdList,
                subscribeViewProfile,
                Optional.empty()
            )
        }
    }

    // Reloads only the attributes and reuses the cached states
    override fun refreshProfileComponents(): Single<ProfileComponents> {
        // An error from the attributes request propagates to the caller, and the stored states are
        // passed in as they are, without being reloaded.
        return profileRepo.getAttributes().flatMap {
            Single.just(
                updateProfileState(it.toOptional(), firstState, secondState, thirdState, Optional.empty())
            )
        }
    }

    /**
     * Each access builds a new Single that runs the request on the IO scheduler and passes the
     * optional list through updateAdsLogos.
     */
    override val subscribeAdsList: Single<List<ProfileSubscribeAds>> get() =
        profileRepo.getSubscribeAdList()
        .toOptionalSingle(true)
        .map {
            updateAdsLogos(it)
        }
        .subscribeOn(Schedulers.io())

    override fun isPhoneConfirmationNeeded() = true
}
