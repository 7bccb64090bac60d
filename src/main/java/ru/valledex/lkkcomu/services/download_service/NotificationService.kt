/*
 * Handles a tap on the download-finished notification: it cancels that notification, then asks the
 * system to open the saved file's content URI in a viewer app. The MIME type is looked up from the
 * file extension, and a toast is shown when no app can handle the file.
 */
package ru.valledex.lkkcomu.services.download_service

import android.app.Service
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import ru.valledex.lkkcomu.R
import app.ext.logError

class NotificationService : Service() {

    override fun onBind(intent: Intent?): Nothing? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The fallback id applies only when the intent or its extras are missing; it matches the
        // id used by DownloadService.
        val notificationId = intent?.extras?.getInt(NOTIFICATION_ID_EXTRA) ?: 62345
        val uriStr = intent?.extras?.getString(URI_EXTRA) ?: ""
        val pdfPath = Uri.parse(uriStr)
        NotificationManagerCompat.from(this).cancel(notificationId)
        var extension = ""
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            extension = MimeTypeMap.getFileExtensionFromUrl(pdfPath.toString())
            intent.setDataAndType(pdfPath, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
            // A Service has no task of its own, so NEW_TASK is required, and the read grant lets
            // the viewer open the FileProvider URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: Exception) {
            if (e !is ActivityNotFoundException) logError(e)
            else Toast.makeText(this, getString(R.string.no_app_for_file, extension), Toast.LENGTH_SHORT).show()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        const val NOTIFICATION_ID_EXTRA = "notification_id_extra"
        const val URI_EXTRA = "uri_extra"
    }
}
