/*
 * Each test starts on the login screen, taps one of its links and checks where that leads: the
 * intent the app sends outside, found first in app.outside, or the screen it reaches.
 */
package apptest

import android.content.Intent
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test

/** The login screen's actions other than signing in. */
class LoginActionsTest : AuthFlowTest() {

    @Before
    fun openLogin() {
        // Runs before every test, so each one starts with the login field shown.
        app.launch().settle { app.isShown(R.id.loginInput) }
    }

    @Test
    fun officialSiteOpensBrowser() {
        tap(R.id.authInLinkFirst)
        // This link opens a list first; only tapping one of its entries sends the intent.
        app.settle { shows("Фонд капитального ремонта") }
        app.tapText("Фонд капитального ремонта")
        app.settle { app.outside.isNotEmpty() }

        assertEquals(Intent.ACTION_VIEW, app.outside[0].action)
        assertEquals("https://fond.example", app.outside[0].dataString)
    }

    @Test
    fun callCentreContactOpensDialer() {
        tap(R.id.authInLinkCallCenter)
        app.settle { shows("Водоканал") }
        app.tapText("Водоканал")
        app.settle { app.outside.isNotEmpty() }

        assertEquals(Intent.ACTION_DIAL, app.outside[0].action)
        assertEquals("tel:8 800 100-00-02", app.outside[0].dataString)
    }

    @Test
    fun supportLinkOpensMail() {
        tap(R.id.authInLinkThird)
        app.settle { app.outside.isNotEmpty() }

        assertEquals("mailto:support@lkk.example", app.outside[0].dataString)
    }

    @Test
    fun officesOpenWithoutSigningIn() {
        tap(R.id.authInLinkOffices)
        app.settle { "OfficesNearbyListFragment" in app.screenName() }

        // Proves the offices screen opened without any request named "auth" reaching the backend.
        assertFalse("auth" in backend.received)
    }
}
