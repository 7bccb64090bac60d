package apptest

import android.view.View
import app.R
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The notices jobs, each from the launcher activity, signed in as the demo user, against the stand-in backend. */
class NotificationsTest : AuthFlowTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    private fun notice(id: Int): JsonObject = listOf("accounts", "contracts")
        .flatMap { steps.user.getAsJsonArray(it).map { item -> item.asJsonObject } }
        .flatMap { it.getAsJsonArray("notifications").map { notice -> notice.asJsonObject } }
        .first { it.get("id_notice").asInt == id }

    /** An account's notice history, from its page's bell: the last month, then two months. */
    @Test
    fun accountHistory() {
        steps.signIn()
        steps.pageView(R.id.item_account_page_notification).performClick()
        steps.waitFor { steps.hasText("Пора передать показания") }
        assertFalse(steps.hasText("Новые способы оплаты"))
        steps.tap("2 месяца")
        steps.waitFor { steps.hasText("Новые способы оплаты") }
    }

    /** A contract's notice history, from the contract page. */
    @Test
    fun contractHistory() {
        steps.signIn()
        steps.showPage(3)
        steps.waitFor { steps.page()?.view?.findViewById<View>(R.id.notifications_button)?.isShown == true }
        steps.pageView(R.id.notifications_button).performClick()
        steps.waitFor { steps.hasText("Акт сверки за квартал") && steps.hasText("Задолженность по договору") }
    }

    /** The push token: the device's before sign-in, then the signed-in user's. */
    @Test
    fun pushToken() {
        steps.signIn()
        val token = FirebaseInstanceId.getInstance().instanceId.result.token
        steps.waitFor { steps.user.getAsJsonArray("push_tokens").any { it.asString == token } }
        assertTrue(backend.store.root.getAsJsonArray("push_devices").any { it.asString == token })
    }

    /** The notice routine runs at the main screen's start and delivers the due notice, which the history shows. */
    @Test
    fun noticeRoutine() {
        steps.signIn()
        steps.waitFor { "noticeRoutine" in backend.received }
        assertEquals(0, steps.user.getAsJsonArray("notices_due").size())
        assertFalse(notice(9401).get("pr_readed").asBoolean)
        steps.pageView(R.id.item_account_page_notification).performClick()
        steps.waitFor { steps.hasText("Плановое отключение") }
    }
}
