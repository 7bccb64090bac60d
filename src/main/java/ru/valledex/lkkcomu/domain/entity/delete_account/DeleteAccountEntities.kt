/*
 * Models the unsubscribe screen. Bill subscriptions of both profile kinds are mapped into
 * GetPdSubscrStatus rows the user can tick, and the picked bill and ads subscriptions are
 * described by JData and JDataR, whose getters rename their fields.
 */
package ru.valledex.lkkcomu.domain.entity.delete_account

import ru.valledex.lkkcomu.model.pojo.`4`.`in`.profile_subscribes.ProfileSubscribeMoe
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMes

/**
 * A bill subscription picked for unsubscribing.
 */
data class JData(val idService: Int?, val emailKdSubscr: Int?, val nmEmail: String?) {
    val kdSubscr: Int? get() = emailKdSubscr
    val nmContact: String? get() = nmEmail
}

/**
 * An ads subscription picked for unsubscribing.
 */
data class JDataR(val idSubscr: String?, val kdSubscr: Int?, val value: String?) {
    val idCrmSubscription: String? get() = idSubscr
    val nmContact: String? get() = value
}

/**
 * One account's e-mail bill subscription as listed on the unsubscribe screen.
 */
data class GetPdSubscrStatus(
    val idService: Int?,
    val kdProvider: Int,
    val nnLs: String?,
    val nmAddress: String?,
    val emailKdSubscr: Int?,
    val nmEmail: String?,
    val logoImg: Any,
    var isChooseForUnsubscribe: Boolean = false
)

/**
 * Fields are passed by position, so their order must follow the GetPdSubscrStatus constructor;
 * isChooseForUnsubscribe starts false.
 */
fun ProfileSubscribeMes.toGetPdSubscrStatus() = GetPdSubscrStatus(
    idService, kdProvider, nnLs, nmAddress, emailKdSubscr, nmEmail, logoImg
)

/**
 * The same mapping for the other profile kind; it must stay in step with the constructor in the
 * same way.
 */
fun ProfileSubscribeMoe.toGetPdSubscrStatus() = GetPdSubscrStatus(
    idService, kdProvider, nnLs, nmAddress, emailKdSubscr, nmEmail, logoImg
)
