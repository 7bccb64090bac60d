package apptest

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.core.ui.NavigationGroup
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import ru.valledex.lkkcomu.view.activities.AuthorizationActivity

/** The notices jobs, each from the launcher activity, signed in as the demo user, against the stand-in backend. */
class NotificationsTest : AuthFlowTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    private fun notice(id: Int): JsonObject = listOf("accounts", "contracts")
        .flatMap { steps.user.getAsJsonArray(it).map { item -> item.asJsonObject } }
        .flatMap { it.getAsJsonArray("notifications").map { notice -> notice.asJsonObject } }
        .first { it.get("id_notice").asInt == id }

    /** An account's notice history, from its page's bell: the last month, then two months; its action opens the readings. */
    @Test
    fun accountHistory() {
        steps.signIn()
        steps.pageView(R.id.item_account_page_notification).performClick()
        steps.waitFor { steps.hasText("Пора передать показания") }
        assertFalse(steps.hasText("Новые способы оплаты"))
        steps.tap("2 месяца")
        steps.waitFor { steps.hasText("Новые способы оплаты") }
        steps.tap("Передать показания")
        steps.waitFor { app.screenName().endsWith("CounterTransmissionFragment") && notice(9101).has("events") }
    }

    /** A contract's notice history, from the contract page, whose badge counts the two unread. */
    @Test
    fun contractHistory() {
        steps.signIn()
        steps.showPage(3)
        steps.waitFor { steps.page()?.view?.findViewById<TextView>(R.id.unread_notifications_count_iv)?.text == "2" }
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
        steps.waitFor { steps.user.getAsJsonArray("notices_due").size() == 0 }
        assertFalse(notice(9401).get("pr_readed").asBoolean)
        steps.pageView(R.id.item_account_page_notification).performClick()
        steps.waitFor { steps.hasText("Плановое отключение") }
    }

    /** The notices screen of an account whose provider has no notice history (the "Дача" account made provider 2). */
    private fun openNotices() {
        steps.account("6807654321")!!.addProperty("kd_provider", 2)
        steps.signIn()
        fromPage()
    }

    /** From the "Дача" page's notices button to the notices screen. */
    private fun fromPage() {
        steps.showPage(1)
        steps.waitFor { steps.hasText("Заполните профиль") }
        steps.tap("Заполните профиль")
        steps.waitFor { app.screenName().endsWith("NotificationFragment") && steps.hasText("Акция для дачников") }
    }

    /** Notices: an unread one is marked read, an attachment opens in the browser, an action opens its screen. */
    @Test
    fun notices() {
        steps.user.addProperty("nm_middle", "")
        openNotices()
        steps.tap("Акция для дачников")
        steps.waitFor { notice(9203).get("pr_readed").asBoolean }
        val list = app.view<RecyclerView>(R.id.notifications_recycler_view)
        list.scrollToPosition(3)
        steps.waitFor { steps.hasText("Открыть вложение") }
        steps.tap("Открыть вложение")
        steps.waitFor { app.outside.any { it.dataString == "https://lkk.example/files/price-list.pdf" } }
        list.scrollToPosition(0)
        steps.waitFor { steps.hasText("Заполнить профиль") }
        steps.tap("Заполнить профиль")
        steps.waitFor { app.screenName().endsWith("FillEmptyFieldsFragment") && shows("Отчество") }
        assertEquals(listOf(9), notice(9201).getAsJsonArray("events").map { it.asInt })
    }

    /** Each action kind opens its screen, in its tab; a service offer opens nothing for this provider. */
    @Test
    fun actionTargets() {
        openNotices()
        // The profile opens for editing in the More tab, the subscriptions in the Profile tab, the catalog in the Services
        // tab, a question in the Questions tab; a promo and the readings over the notices, the account's subscription
        // details in their place.
        listOf("Открыть профиль" to NavigationGroup.MORE, "Настроить подписки" to NavigationGroup.PROFILE, "Участвовать" to null,
            "Подписка счёта" to null, "Передать показания" to null, "Каталог услуг" to NavigationGroup.SERVICES,
            "Задать вопрос" to NavigationGroup.ASK_QUESTION)
            .zip(listOf("ProfileFragment", "ProfileSubscriptionsFragment", "PaymentFragment", "ProfileSubscriptionsFragment",
                "CounterTransmissionFragment", "OrderedServicesViewModel", "QuestionHistoryFragment"))
            .forEach { (action, screen) ->
                val position = mapOf("Передать показания" to 3, "Каталог услуг" to 3, "Задать вопрос" to 4)[action.first] ?: 0
                app.view<RecyclerView>(R.id.notifications_recycler_view).scrollToPosition(position)
                steps.waitFor { steps.hasText(action.first) }
                steps.tap(action.first)
                steps.waitFor { "/$screen" in app.screenName() }
                if (action.second != null) openTab(NavigationGroup.ACCOUNTS) else app.activity.onBackPressed()
                steps.waitFor { steps.page()?.view != null || app.screenName().endsWith("NotificationFragment") }
                if (!app.screenName().endsWith("NotificationFragment")) fromPage()
            }
        app.view<RecyclerView>(R.id.notifications_recycler_view).scrollToPosition(0)
        steps.tap("Услуги по акции")
        steps.waitFor { notice(9203).getAsJsonArray("events")?.any { it.asInt == 8 } == true }
        assertTrue(app.screenName().endsWith("NotificationFragment"))
        steps.tap("Получать по e-mail")
        steps.waitFor { steps.hasText("Уведомления будут приходить на", part = true) }
        assertTrue(steps.account("6807654321")!!.get("pr_subscr_email").asBoolean)
    }

    /** Read and unread: the page's badge counts the unread; only an unread notice is marked when tapped. */
    @Test
    fun readAndUnread() {
        steps.signIn()
        steps.showPage(1)
        steps.waitFor { (steps.pageView(R.id.unread_notifications_count_iv) as TextView).text == "2" }
        steps.pageView(R.id.item_account_page_notification).performClick()
        steps.waitFor { steps.hasText("Уведомления по e-mail") }
        steps.tap("Уведомления по e-mail")
        steps.tap("Заполните профиль")
        steps.waitFor { notice(9201).get("pr_readed").asBoolean }
        assertEquals(1, backend.received.count { it == "sendBannerShown" })
        assertFalse(notice(9203).get("pr_readed").asBoolean)
    }

    /** A push opens the app's sign-in with its extras; once signed in, the notices of the push's account show. */
    @Test
    fun openFromPush() {
        app.open(Intent(RuntimeEnvironment.getApplication(), AuthorizationActivity::class.java)
            .putExtra("id_notice", "9203").putExtra("id_service", "5002").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        signIn()
        steps.waitFor { app.screenName().endsWith("NotificationFragment") && steps.hasText("Акция для дачников") }
    }

    /** A push for a contract: no account has its service, so the contract becomes the current one and its notices show. */
    @Test
    fun openFromContractPush() {
        app.open(Intent(RuntimeEnvironment.getApplication(), AuthorizationActivity::class.java)
            .putExtra("id_notice", "9302").putExtra("id_service", "7001").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        signIn()
        steps.waitFor { app.screenName().endsWith("NotificationFragment") && steps.hasText("Задолженность по договору") }
        assertEquals(1, steps.user.getAsJsonArray("contracts").size())
    }
}
