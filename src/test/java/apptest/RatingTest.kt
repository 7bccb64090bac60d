package apptest

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.widget.Button
import android.widget.RatingBar
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Rating the app: when the dialog shows, and where its answers go. */
class RatingTest : AuthFlowTest() {

    private val context get() = RuntimeEnvironment.getApplication()
    private val storePage get() = "market://details?id=${context.packageName}"

    /**
     * The device of a user who has had the app for a while: the server's 7 hours since the prompt was scheduled
     * have passed, and the payment pages were opened [launches] times.
     */
    private fun usedForAWhile(launches: Int) {
        context.getSharedPreferences("rate_prefs", Context.MODE_PRIVATE).edit()
            .putInt("min_time", 7)
            .putLong("next_prompt_time", System.currentTimeMillis() - 3_600_000L)
            .putInt("launch_count", launches)
            .commit()
    }

    /** The app started anew (still signed in) once the prompt is due again. */
    private fun startAgainLater() {
        restartProcess()
        usedForAWhile(launches = 21)
        app.launch()
    }

    private fun dialogShown() = shows("Оцените нас в магазине приложений")

    @Test
    fun dueDialogOpensStoreApp() {
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(storePage)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store.example"; name = "StoreActivity" } })
        usedForAWhile(launches = 21)
        signIn()
        app.settle { dialogShown() }

        app.tapText("Отправить")
        app.settle { app.outside.isNotEmpty() }
        assertEquals(listOf(storePage), app.outside.map { it.dataString })
        assertFalse(dialogShown())
    }

    @Test
    fun storePageOpensInBrowserWithoutStoreApp() {
        usedForAWhile(launches = 21)
        signIn()
        app.settle { dialogShown() }

        app.tapText("Отправить")
        app.settle { app.outside.isNotEmpty() }
        assertEquals("https://play.google.com/store/apps/details?id=${context.packageName}", app.outside.single().dataString)
    }

    /** Three stars or fewer ask what to improve and open a letter to support. */
    @Test
    fun lowScoreOpensLetterToSupport() {
        usedForAWhile(launches = 21)
        signIn()
        app.settle { dialogShown() }

        app.view<RatingBar>(R.id.ranking_bar).rating = 3f
        assertTrue(shows("Расскажите, что нам улучшить"))
        app.tapText("Отправить")
        app.settle { app.outside.isNotEmpty() }
        assertEquals(Intent.ACTION_SENDTO, app.outside.single().action)
        assertEquals("mailto:support@lkk.example", app.outside.single().dataString)
    }

    /** Twenty launches are not enough at sign-in; the payment page counts the 21st, and leaving it asks. */
    @Test
    fun paymentPageAsksOnLeaving() {
        val steps = AccountSteps(app, backend)
        usedForAWhile(launches = 20)
        steps.signIn()
        steps.pageView(R.id.item_account_page_payment).performClick()
        steps.waitFor { steps.hasText("Не сейчас") }
        steps.tap("Не сейчас")
        steps.waitFor { steps.hasText("demo@lkk.example") && steps.hasText("Я согласен с правилами оплаты") }
        assertFalse(dialogShown())
        steps.tap("Я согласен с правилами оплаты")
        steps.tap("Оплатить")
        steps.waitFor { app.screenName().endsWith("LinkPaymentFragment") }

        steps.tapUp()
        app.settle { dialogShown() }
    }

    /** "Later" closes the dialog, which comes back once it is due again; "don't ask" turns it off for good. */
    @Test
    fun laterAsksAgainButDontAskNever() {
        usedForAWhile(launches = 21)
        signIn()
        putOffPinOffer()
        app.settle { dialogShown() }
        // The dialog is white: its text buttons' words are not.
        for (id in listOf(R.id.later_button, R.id.skip_button)) assertNotEquals(Color.WHITE, app.view<Button>(id).currentTextColor)
        app.tapText("Позже")
        app.settle { !dialogShown() }

        startAgainLater()
        app.settle { dialogShown() }
        app.tapText("Не спрашивать")
        app.settle { !dialogShown() }

        startAgainLater()
        app.settle { shows("1 250,40") }
        repeat(5) { app.step() }
        assertFalse(dialogShown())
    }
}
