/*
 * Loads the forms for filling in missing profile fields and submits the filled values. loadUiForms
 * picks one of three repository attribute streams by mode, zips it with the repository's element
 * list on the io scheduler, and merges the pair into the visible attributes and elements.
 * fillEmptyFields first runs the required check and then the correctness check. It then writes the
 * phone value onto the auth service and sends the validated attributes to the repository, turning
 * the reply into a single result message.
 */
package app.auth.lorlavan

import app.auth.AuthService
import app.profile.DateRestrictionsProvider
import app.profile.Optional
import app.domain.section.AttributeErrorValidator
import app.domain.section.AttributeFormValidator
import app.account.validation.ValidationStep
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.DisabledElement
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class DefaultFillEmptyFieldsInteractor(
    private val emptyFieldsRepo: EmptyFieldsRepo,
    private val attributesDataCorrectUseCase: AttributeFormValidator,
    private val attributesRequiredUseCase: AttributeErrorValidator,
    private val authorizationRepo: AuthService,
    private val dateRestrictionsProvider: DateRestrictionsProvider
) : FillEmptyFieldsInteractor {

    /**
     * Not cached: each read goes back to the provider.
     */
    override val ageRange: Pair<Long, Long>
        get() = dateRestrictionsProvider.ageRange

    override fun loadUiForms(
        mode: FillEmptyFieldsMode,
    ): Single<RegistrationUiForms> {
        val requiredAttrs = loadEmptyFields(mode)
        val disabledElements = emptyFieldsRepo.emptyElements
        // The zip emits only after both Singles succeed, so an error in either stream fails the
        // whole forms result.
        return Singles.zip(
            requiredAttrs,
            disabledElements,
            createMerger()
        ).subscribeOn(Schedulers.io())
    }

    override fun fillEmptyFields(
        attrs: List<Attribute>,
        elements: List<Element>,
        smsConfirmationAvaliable: Boolean,
        idProfile: String
    ): Single<FillEmptyFieldsResult> {
        // Inside flatMap, attrs is the list emitted by the correctness validator, which shadows
        // the parameter of the same name.
        return requireRequiredAttrs(list = attrs)
            .flatMap { attrs ->
                val phone = attrs.find { it.nmColumn == "NN_PHONE" }
                // A missing NN_PHONE attribute or a null value gives an empty string.
                val phoneStr = phone?.value ?: ""

                authorizationRepo.lastError = phoneStr
                // The phone is written onto the user only when SMS confirmation is unavailable;
                // otherwise the user's number is left as it was.
                if (!smsConfirmationAvaliable) {
                    authorizationRepo.user.phoneNumber = phone?.value ?: ""
                }
                // Only the first entry of data is used: null or empty data gives an empty message,
                // and with two entries the second is ignored.
                emptyFieldsRepo.loadExample(attrs, idProfile).map { result ->
                    FillEmptyFieldsResult(
                        result.data.orEmpty().firstOrNull()?.nmResult ?: ""
                    )
                }

            }
    }

    private fun createMerger(): (
        j: Pair<List<Attribute>, Optional<List<DisabledElement>?>>,
        elements: List<Element>
    ) -> RegistrationUiForms {
        // An empty Optional and one holding null both mean no disabled list. Disabled entries with
        // a null kdElement map to -1, so [3, null] becomes [3, -1], and elements with kdElement 3
        // are dropped whatever their visibility. Attributes with a null isPrVisible are hidden.
        return { j, elements ->
            val (attrs, element) = j
            val disabledElements = element
                .toNullable()
                ?.map { it.kdElement ?: -1 }
            // When disabled ids are present they replace the visibility filter for elements.
            RegistrationUiForms(
                attrs = attrs.filter { it.isPrVisible ?: false },
                elements = if (disabledElements == null) {
                    elements.filter { it.isPrVisible ?: false }
                } else elements.filter { it.kdElement !in disabledElements }
            )
        }
    }

    /**
     * The when is exhaustive over the enum, so a new mode will not compile until it gets a branch
     * here.
     */
    private fun loadEmptyFields(mode: FillEmptyFieldsMode) = when (mode) {
        FillEmptyFieldsMode.FROM_AUTH -> emptyFieldsRepo.emptyFieldsAuth
        FillEmptyFieldsMode.FROM_SMS -> emptyFieldsRepo.emptyFieldsSms
        FillEmptyFieldsMode.FROM_PROFILE -> emptyFieldsRepo.emptyFieldsProfile
    }

    private fun requireRequiredAttrs(list: List<Attribute>): Single<List<Attribute>> {
        // The correctness check runs only after the required check completes; an error from the
        // required check ends the chain before the second validator runs.
        return attributesRequiredUseCase.validate(list to ValidationStep.FILL_EMPTY_PROFILE_ATTRS_REQUIRED)
            .andThen(attributesDataCorrectUseCase.validate(list to ValidationStep.FILL_EMPTY_PROFILE_ATTRS_VALID))
    }

}
