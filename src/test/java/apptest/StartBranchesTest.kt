package apptest

import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.valledex.lkkcomu.view.activities.AuthorizationActivity

/** The start's other branches (area 2.1): the backend asks for a newer version of the app, or can't be reached. */
class StartBranchesTest : AuthFlowTest() {

    /** The saved sign-in at start is refused as too old a version: the login host's update dialog opens the store page. */
    @Test
    fun updateRequiredAtStart() {
        signIn()
        backend.store.minApiVersion = 5
        restartProcess()
        app.launch().settle { app.activity is AuthorizationActivity && shows("Эта версия приложения устарела") }

        tapInDialog("Обновить")
        app.settle { app.outside.isNotEmpty() }
        assertEquals("market://details?id=${app.activity.packageName}", app.outside.last().dataString)
    }

    /**
     * With the backend out of reach the start's settings request fails, and the splash falls back to the login
     * screen (SplashScreenPresenter.startUpLoad); signing in works once the backend answers again.
     */
    @Test
    fun unreachableAtStartOpensLogin() {
        backend.reachable = false
        app.launch().settle { app.activity is AuthorizationActivity && app.isShown(R.id.loginInput) }
        assertTrue(backend.received.isEmpty())

        backend.reachable = true
        type(R.id.loginInput, "demo")
        type(R.id.passwordInput, "Demo2024!")
        tap(R.id.authInButtonLogin)
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
    }
}
