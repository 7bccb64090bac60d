package apptest

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
     * With the backend out of reach the start's settings request fails: the splash's dialog offers the device's
     * settings (NetworkSettingsScreen) and, once the backend answers, trying again starts over to the login screen.
     */
    @Test
    fun unreachableAtStartOffersSettingsAndRetry() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_SETTINGS),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings.example"; name = "Settings" } })
        backend.reachable = false
        app.launch().settle { shows("Нет связи с сервером") }
        assertTrue(backend.received.isEmpty())

        tapInDialog("Настройки")
        app.settle { app.outside.isNotEmpty() }
        assertEquals(Settings.ACTION_SETTINGS, app.outside.last().action)

        app.launch().settle { shows("Нет связи с сервером") }
        backend.reachable = true
        tapInDialog("Повторить")
        app.settle { app.activity is AuthorizationActivity && app.isShown(R.id.loginInput) }
    }
}
