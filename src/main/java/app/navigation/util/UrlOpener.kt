package app.navigation.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import kotlin.system.exitProcess

/**
 * Helper for opening links outside the app's own activities.
 */
class UrlOpener {
    companion object {
        /**
         * Открывает ссылку в Chrome Custom Tabs в новой задаче.
         *
         * @param url                    ссылка.
         * @param suppressSoftMistake    если true, после открытия ссылки процесс приложения завершается.
         */
        fun openUrl(
            app: Context,
            url: String,
            suppressSoftMistake: Boolean = false
        ) {
            val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
            val customTabsIntent: CustomTabsIntent = builder.build()
            // setFlags replaces every flag already on the intent. NEW_TASK is required because
            // launchUrl runs on the application context, not an activity.
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            customTabsIntent.launchUrl(app.applicationContext, Uri.parse(url))
            if (suppressSoftMistake) exitProcess(0)
        }
    }
}
