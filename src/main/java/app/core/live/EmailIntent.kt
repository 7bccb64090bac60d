package app.core.live

import android.content.Context
import android.content.Intent
import android.net.Uri

/** An intent that opens a mail app with a letter to [email] with [subject] and [text] filled in. */
fun createEmailIntent(context: Context, email: String, subject: String, text: String): Intent =
    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, text)

/** An intent that opens this app's page in the Google Play store app, or in the browser where no store app is. */
fun createGooglePlayIntent(context: Context): Intent {
    val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
    return if (market.resolveActivity(context.packageManager) != null) market
    else Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}"))
}
