package apptest

import app.R
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginScreenTest : AppTest() {

    /** From the launcher activity the app loads the settings and shows the login screen. */
    @Test
    fun launcherReachesLoginScreen() {
        app.launch().settle { app.isShown(R.id.loginInput) }

        assertTrue(app.isShown(R.id.passwordInput))
        assertTrue(app.isShown(R.id.authInButtonLogin))
        assertTrue("GetSysSettings" in backend.received)
    }
}
