package ru.valledex.lkkcomu.model.utils

import android.content.Context
import android.os.Build
import app.R

/**
 * The e-mail to tech support: address, subject and a text that ends with the app's version and the device, so
 * support knows where the message comes from.
 */
class TechSupportMessageBuilder(private val context: Context) {

    /** [email] (empty when unknown), the subject and [text] with the app and device lines, in this order. */
    fun buildMessage(email: String?, text: String): List<String> {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        val body = listOf(
            text,
            context.getString(R.string.support_app_version, version),
            context.getString(R.string.support_device, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE)
        ).filter { it.isNotEmpty() }.joinToString("\n")
        return listOf(email.orEmpty(), context.getString(R.string.support_email_subject), body)
    }
}
