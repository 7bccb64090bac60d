package app.profile.data

import app.profile.Optional
import ru.valledex.lkkcomu.domain.entity.lorlavan.LinkedSystem
import ru.valledex.lkkcomu.domain.entity.lorlavan.PswSetCheck
import ru.valledex.lkkcomu.domain.entity.profile.ProfileConfirmation
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeAds
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMes
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMoe

/**
 * Everything the profile screens show, loaded together.
 */
data class ProfileComponents(
    val attributes: Optional<List<Attribute>> = Optional.empty(),
    val personalAttributes: List<Attribute> = emptyList(),
    val confirmation: Optional<ProfileConfirmation> = Optional.empty(),
    val adsSubscriptions: Optional<List<ProfileSubscribeAds>> = Optional.empty(),
    val mesSubscriptions: Optional<List<ProfileSubscribeMes>> = Optional.empty(),
    val moeSubscriptions: Optional<List<ProfileSubscribeMoe>> = Optional.empty(),
    val norreRen: Optional<List<LinkedSystem>> = Optional.empty(),
    val passwordChecks: Optional<List<PswSetCheck>> = Optional.empty()
) {
    private val list: List<Attribute> get() = attributes.data ?: emptyList()

    /**
     * Last, first and middle name joined by spaces; missing parts are skipped.
     */
    val fullName: String
        get() = listOfNotNull(
            list.firstOrNull { it.isLastName }?.value,
            list.firstOrNull { it.isFirstName }?.value,
            list.firstOrNull { it.isMiddleName }?.value
        ).filter { it.isNotBlank() }.joinToString(" ")

    /**
     * The e-mail attribute, carrying the confirmation state.
     */
    val email: Optional<Attribute>
        get() = Optional(list.firstOrNull { it.isEmailDomain }?.also { it.profileConfirmation = confirmation.data })

    val phone: Optional<Attribute>
        get() = Optional(list.firstOrNull { it.isPhoneDomain }?.also { it.profileConfirmation = confirmation.data })

    /**
     * The login of the account, which is its e-mail.
     */
    val accountAttribute: Optional<Attribute> get() = Optional(list.firstOrNull { it.isEmailDomain })
}

/**
 * Outcome of a profile save: a message to show, or a contact change that waits for a code.
 */
data class ProfileSaveResult(val message: String, val isConfirmationRequired: Boolean = false)
