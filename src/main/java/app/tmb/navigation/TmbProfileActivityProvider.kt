/*
 * Supplies TmbUserProfileActivity as the activity class, returning that same class whatever type T
 * the caller requests.
 */
package app.tmb.navigation

import android.app.Activity
import app.ui.ActivityProvider
import ru.valledex.lkkomu.tmb.view.user_main_screen.TmbUserProfileActivity

class TmbProfileActivityProvider  : ActivityProvider {

    override fun <T : Activity> getActivityClass(): Class<out T> {
        return TmbUserProfileActivity::class.java as Class<out T>
    }
}
