package apptest

import androidx.viewpager.widget.ViewPager
import android.widget.Button
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The onboarding slideshow over the login screen. */
class OnboardingTest : AuthFlowTest() {

    /** The backend publishes its three slides (element 221). */
    @Before
    fun publishSlides() {
        backend.store.auth.getAsJsonArray("elements").map { it.asJsonObject }
            .first { it.get("kd_element").asInt == 221 }.addProperty("pr_visible", true)
    }

    private val pager get() = app.view<ViewPager>(R.id.view_pager)

    private fun openSlides() {
        app.launch().settle { "ContentPagerFragment" in app.screenName() && shows("Счета и оплата") }
        assertEquals(0, pager.currentItem)
    }

    /** A later start: the login screen shows without the slides. */
    private fun startAgainWithoutSlides() {
        restartProcess()
        app.launch().settle { app.isShown(R.id.loginInput) }
        repeat(10) { app.step() }
        assertFalse("ContentPagerFragment" in app.screenName())
    }

    @Test
    fun slidesTurnAndFinishOnLastOne() {
        openSlides()
        tap(R.id.bt_next)
        app.settle { pager.currentItem == 1 }
        tap(R.id.bt_back)
        app.settle { pager.currentItem == 0 }
        tap(R.id.bt_next)
        app.settle { pager.currentItem == 1 }
        tap(R.id.bt_next)
        app.settle { pager.currentItem == 2 && app.view<Button>(R.id.bt_next).text == "Закрыть" }

        tap(R.id.bt_next)
        app.settle { app.isShown(R.id.loginInput) && "ContentPagerFragment" !in app.screenName() }
        startAgainWithoutSlides()
    }

    /** Closing at the first slide turns the slideshow off, though its slides were not seen. */
    @Test
    fun skippingTurnsSlidesOff() {
        openSlides()
        tap(R.id.bt_exit)
        app.settle { app.isShown(R.id.loginInput) && "ContentPagerFragment" !in app.screenName() }

        startAgainWithoutSlides()
    }

    /** Leaving after the first slide leaves the others for the next start. */
    @Test
    fun unseenSlidesShowAtNextStart() {
        openSlides()
        app.activity.onBackPressed()
        app.settle { app.isShown(R.id.loginInput) }

        restartProcess()
        app.launch().settle { "ContentPagerFragment" in app.screenName() && shows("Показания") }
        assertTrue(!shows("Счета и оплата"))
    }
}
