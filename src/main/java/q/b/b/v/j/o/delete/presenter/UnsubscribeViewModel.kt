/*
 * Collects the user's choices on the unsubscribe screen and sends them in one request. Address
 * switches arrive through onStatusToggled and become JData entries in selectedJData. Per-channel
 * switches arrive through onModeToggled and become JDataR entries in selectedJDataR.
 * submitUnsubscribe sends both lists through the repository on the io scheduler and publishes the
 * result into unsubscribeResponse on the main scheduler. Every lookup and removal builds a fresh
 * entry and relies on contains and remove, so matching depends on how JData and JDataR implement
 * equals.
 */
package q.b.b.v.j.o.delete.presenter

import app.account.view.AccountView
import app.deleteaccount2.DeleteAccountRepository
import app.ui.base.BaseViewModel
import app.ui.base.LiveDataHolder
import app.ui.base.SchedulerProvider
import app.ui.base.subscribeSingle
import app.core.events.ProfileSectionScreen
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteUnsubscrResponse
import ru.valledex.lkkcomu.domain.entity.delete_account.GetPdSubscrStatus
import ru.valledex.lkkcomu.domain.entity.delete_account.JData
import ru.valledex.lkkcomu.domain.entity.delete_account.JDataR
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeAds
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscriptionMode

class UnsubscribeViewModel(
    private val router: AccountView,
    private val schedulers: SchedulerProvider,
    private val deleteAccountInteractor: DeleteAccountRepository
) : BaseViewModel() {

    val unsubscribeResponse = LiveDataHolder<GetUIDeleteUnsubscrResponse>()
    var selectedStatuses: ArrayList<GetPdSubscrStatus> = arrayListOf()
    var subscribeAds: ArrayList<ProfileSubscribeAds> = arrayListOf()
    /**
     * Filled by addSelection and reduced by removeSelection; it is sent as-is by
     * submitUnsubscribe.
     */
    var selectedJData: ArrayList<JData> = arrayListOf()
    var selectedJDataR: ArrayList<JDataR> = arrayListOf()

    /**
     * Each mode builds its JDataR from that channel's own subscription id and code fields. Any
     * mode not listed leaves both lists untouched.
     */
    fun onModeToggled(item: ProfileSubscribeAds, mode: ProfileSubscriptionMode) {
        when (mode) {
            ProfileSubscriptionMode.EMAIL -> toggleEmailSubscription(item)
            ProfileSubscriptionMode.PHYSICAL -> togglePhoneSubscription(item)
            ProfileSubscriptionMode.VIBER -> toggleViberSubscription(item)
            ProfileSubscriptionMode.WHATSAPP -> toggleWhatsappSubscription(item)
            else -> Unit
        }
    }

    fun onStatusToggled(status: GetPdSubscrStatus) {
        // The adapter writes the new switch state into isChooseForUnsubscribe before calling back,
        // so true means the address was just switched on. The two branches cover both values of
        // the flag.
        when {
            status.isChooseForUnsubscribe -> addSelection(status)
            !status.isChooseForUnsubscribe -> removeSelection(status)
        }
    }

    fun navigateToDone() {
        router.navigateTo(ProfileSectionScreen)
    }

    fun goBack() {
        router.goBack()
    }

    private fun removeSelection(status: GetPdSubscrStatus) {
        // A new JData with the same three fields as the one added is built here, and remove finds
        // it only if JData compares by those values.
        JData(idService = status.idService, emailKdSubscr = status.emailKdSubscr,
            nmEmail = status.nmEmail).also {
            if (selectedJData.contains(it)) {
                selectedJData.remove(it)
            }
        }
    }

    fun submitUnsubscribe() {
        val result = deleteAccountInteractor.unsubscribeAccount(selectedJData, selectedJDataR)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
        result.subscribeSingle(unsubscribeResponse).untilDestroy()
    }

    private fun addSelection(status: GetPdSubscrStatus) {
        JData(idService = status.idService, emailKdSubscr = status.emailKdSubscr,
            nmEmail = status.nmEmail).also { selectedJData.add(it) }
    }

    /**
     * An entry that is absent is added and one that is present is removed, so two calls with the
     * same item and mode leave the list as it was. For example, switching email off adds the entry
     * built from idCrmEmailSubscription, emailKdSubscr and nmEmail, and switching it back on
     * removes it.
     */
    private fun toggleEmailSubscription(ads: ProfileSubscribeAds) {
        JDataR(idSubscr = ads.idCrmEmailSubscription, kdSubscr = ads.emailKdSubscr,
            value = ads.nmEmail).also {
            if (selectedJDataR.contains(it)) {
                selectedJDataR.remove(it)
            } else {
                selectedJDataR.add(it)
            }
        }
    }

    /**
     * The PHYSICAL mode maps to the phone subscription id and code, with nnPhone as the value.
     */
    private fun togglePhoneSubscription(ads: ProfileSubscribeAds) {
        JDataR(idSubscr = ads.idCrmPhoneSubscription, kdSubscr = ads.phoneKdSubscr,
            value = ads.nnPhone).also {
            if (selectedJDataR.contains(it)) {
                selectedJDataR.remove(it)
            } else {
                selectedJDataR.add(it)
            }
        }
    }

    private fun toggleViberSubscription(ads: ProfileSubscribeAds) {
        // Viber and WhatsApp also send nnPhone as the value, and differ from the phone entry only
        // in subscription id and code.
        JDataR(idSubscr = ads.idCrmViberSubscription, kdSubscr = ads.viberKdSubscr,
            value = ads.nnPhone).also {
            if (selectedJDataR.contains(it)) {
                selectedJDataR.remove(it)
            } else {
                selectedJDataR.add(it)
            }
        }
    }

    private fun toggleWhatsappSubscription(ads: ProfileSubscribeAds) {
        JDataR(idSubscr = ads.idCrmWhatsappSubscription, kdSubscr = ads.whatsappKdSubscr,
            value = ads.nnPhone).also {
            if (selectedJDataR.contains(it)) {
                selectedJDataR.remove(it)
            } else {
                selectedJDataR.add(it)
            }
        }
    }
}
