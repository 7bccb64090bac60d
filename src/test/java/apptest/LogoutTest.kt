package apptest

import app.R
import app.auth.AuthService
import app.core.ui.NavigationGroup
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.koin.core.context.GlobalContext

class LogoutTest : AuthFlowTest() {

    /** "Выйти из профиля" ends the session at the stand-in and shows the login screen, also at the next start. */
    @Test
    fun logoutEndsSession() {
        signIn()
        val session = GlobalContext.get().get<AuthService>().token!!
        assertNotNull(backend.store.userBySession(session))
        openTab(NavigationGroup.PROFILE)
        app.settle { app.isShown(R.id.deleteProfileButton) }
        tap(R.id.deleteProfileButton)
        app.settle { shows("Выйти из профиля?") }
        tapInDialog("Выйти")
        app.settle { app.isShown(R.id.loginInput) && backend.store.userBySession(session) == null }

        restartProcess()
        app.launch().settle { app.isShown(R.id.loginInput) }
    }
}
