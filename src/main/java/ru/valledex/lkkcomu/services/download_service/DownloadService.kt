/*
 * Downloads one file from the question service in the background, saves it in the public Downloads
 * directory and posts a notification that opens it. Callers use startDownload, which packs the
 * request into intent extras. onStartCommand reads those extras and runs the request on the io
 * scheduler. While the request runs, the service holds a foreground notification; afterwards it
 * writes the decoded bytes and replaces that notification with a tappable "loaded" one. The
 * progress notification, the loaded notification and NotificationService all use the same
 * notification id, so each one replaces or cancels the other.
 */
package ru.valledex.lkkcomu.services.download_service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.util.Base64
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import ru.valledex.lkkcomu.R
import ru.valledex.lkkcomu.core.common.CommonResources
import ru.valledex.lkkcomu.data.api.service.QuestionService
import app.ext.logError
import java.io.File

class DownloadService : Service() {

    /**
     * Both dependencies come from Koin and are resolved lazily, on the first call to the getters
     * below.
     */
    private val questionServiceLazy: Lazy<QuestionService> = inject()
    private val kdProviderLazy: Lazy<CommonResources> = inject()
    /**
     * Holds each download's subscription so that onDestroy can cancel any that are still running.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // On Android O and later the channel must exist before the first startForeground call.
        createNotificationChannel2()
    }

    override fun onDestroy() {
        // Disposing before super cancels requests still in flight, so their callbacks no longer
        // run.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Missing extras fall back to an empty string or 0 rather than stopping the start.
        val session: String = intent?.extras?.getString(SESSION_EXTRA, "") ?: ""
        val idService: Long = intent?.extras?.getLong(ID_SERVICE_EXTRA) ?: 0
        val idDoc: Long = intent?.extras?.getLong(ID_DOC_EXTRA) ?: 0
        val idFile: Long = intent?.extras?.getLong(ID_FILE_EXTRA) ?: 0
        val fileName: String = intent?.extras?.getString(FILE_NAME_EXTRA) ?: ""
        val kdProvider: Long = intent?.extras?.getLong(KD_PROVIDER_EXTRA) ?: 0

        // The request and the result handling both run on the io scheduler, so the blocking call
        // and the file write below stay off the main thread.
        val dis = getQuestionService()
            .getCrmGetFile(
                session,
                idService,
                idDoc,
                idFile
            )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSubscribe {
                // Runs when the request is subscribed and promotes the started service to the
                // foreground, with a loading notification that has no tap action.
                startForeground(
                    62345,
                    buildNotification(
                        getString(R.string.loading),
                        fileName,
                        kdProvider,
                        null
                    )
                )
            }
            .doFinally { stopSelf(startId) }
            .subscribe(
                {
                    // The emitted value is resolved synchronously with blockingGet, and the first
                    // element's vlFile text is Base64-decoded with default flags; a null vlFile
                    // gives an empty array, so an empty file is written.
                    val content: ByteArray =
                        Base64.decode(it.handleError().blockingGet().first().vlFile.orEmpty().toByteArray(), 0)
                    // Names are not checked for conflicts, so writeBytes replaces any existing
                    // file of the same name.
                    val fileInDownloads: File = getFileInDownloads(fileName)
                    fileInDownloads.writeBytes(content)
                    showLoadedNotification(fileName, fileInDownloads, kdProvider)
                },
                {
                    // stopForeground(true) also dismisses the loading notification, so nothing is
                    // left on screen after a failure.
                    stopForeground(true)
                    logError(it)
                }
            )
        // doFinally calls stopSelf(startId) after success or error; the service stops only when
        // this start is the most recent one, so overlapping downloads keep it alive.
        addDisposable(dis)
        // If the process is killed before the download ends, the system restarts the service with
        // the same intent, so the download runs again.
        return START_REDELIVER_INTENT
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun showLoadedNotification(fileName: String, file: File, kdProvider: Long) {
        // The authority must match the FileProvider declared for this package; the content URI
        // lets another app read the file without a raw path.
        val uri: Uri = FileProvider.getUriForFile(
            this,
            applicationContext.packageName + ".provider",
            file
        )

        // Tapping the loaded notification starts NotificationService, passing it the id to cancel
        // and the file's URI.
        val intent = Intent(this, NotificationService::class.java)
        intent.putExtra(NotificationService.NOTIFICATION_ID_EXTRA, 62345)
        intent.putExtra(NotificationService.URI_EXTRA, uri.toString())
        // The foreground notification is removed before the loaded one is posted under the same
        // id, which leaves an ordinary dismissible notification.
        stopForeground(true)
        // Because of request code 0 with UPDATE_CURRENT, the latest download's URI replaces the
        // extras of any pending intent still shown; FLAG_IMMUTABLE needs API 23, so older versions
        // use CANCEL_CURRENT instead.
        val intent3 =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getService(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                PendingIntent.getService(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            }
        val notification =
            buildNotification(getString(R.string.loaded), fileName, kdProvider, intent3)
        NotificationManagerCompat.from(this).notify(62345, notification)
    }

    private fun getFileInDownloads(fileName: String): File {
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Only the last path segment of the supplied name is used; for example, "docs/a.pdf"
        // becomes "a.pdf".
        val name: String = buildFileName(downloadDir, File(fileName).name)
        val file: File = File(downloadDir, name)
        return file
    }

    // Shortens the base name so that directory, name and extension fit into 250 bytes
    private fun buildFileName(downloadDir: File, fileName: String): String {
        // Lengths are counted in default-charset bytes: with a 30-byte directory path and the
        // extension "pdf", allowedFileNameLength is 250 - 30 - 3 = 217, so a longer base name
        // keeps only its first 217 bytes.
        val downloadDirLength = downloadDir.path.toByteArray().size
        val fileNameExt = fileName.substringAfterLast('.')
        val allowedFileNameLength = 250 - downloadDirLength - fileNameExt.toByteArray().size

        // The path separator and the dot added back in the return value are not counted in the
        // limit.
        var fileNameName = fileName.substringBeforeLast('.')
        if (fileNameName.toByteArray().size > allowedFileNameLength) {
            val byteArray = fileNameName.toByteArray().copyOfRange(0, allowedFileNameLength)
            fileNameName = String(byteArray)
        }

        return fileNameName + "." + fileNameExt
    }

    private fun buildNotification(
        title: String,
        text: String,
        kdProvider: Long,
        pendingIntent: PendingIntent?
    ): Notification {
        // setAutoCancel dismisses the notification when it is tapped; the small icon comes from
        // getLogoRes, with kdProvider narrowed to Int.
        val builder = createNotificationBuilder()
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setSmallIcon(getKdProvider().getLogoRes(kdProvider.toInt()))
        // Only the loaded notification gets a tap action; the loading one is built with null.
        if (pendingIntent != null) builder.setContentIntent(pendingIntent)
        return builder.build()
    }

    private fun createNotificationBuilder(): Notification.Builder {
        // From Android O a notification must name a channel; earlier versions use the constructor
        // without a channel.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(this, CHANNEL_ID)
        } else {
            Notification.Builder(this)
        }
    }

    private fun createNotificationChannel2() {
        // Creating a channel that already exists does not fail, so this runs safely on every
        // onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val mChannel = NotificationChannel(
                CHANNEL_ID,
                "download_service",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            mNotificationManager.createNotificationChannel(mChannel)
        }
    }

    private fun getKdProvider(): CommonResources = kdProviderLazy.value

    private fun getQuestionService(): QuestionService = questionServiceLazy.value

    private fun addDisposable(dis: Disposable) {
        disposables.add(dis)
    }

    companion object {

        /**
         * These keys are shared by startDownload and onStartCommand, so both sides must use the
         * same names.
         */
        private const val CHANNEL_ID = "download_service_id"
        private const val SESSION_EXTRA = "session_extra"
        private const val ID_SERVICE_EXTRA = "id_service_extra"
        private const val ID_DOC_EXTRA = "id_doc_extra"
        private const val ID_FILE_EXTRA = "id_file_extra"
        private const val FILE_NAME_EXTRA = "file_name_extra"
        private const val KD_PROVIDER_EXTRA = "kd_provider_extra"

        /**
         * Each call delivers a new start command, so several downloads can run at once, all under
         * one notification id.
         */
        fun startDownload(
            context: Context,
            session: String,
            idService: Long,
            idDoc: Long,
            idFile: Long,
            fileName: String,
            kdProvider: Long
        ): Unit = with(context) {
            val intent = Intent(this, DownloadService::class.java)
            intent.putExtra(SESSION_EXTRA, session)
            intent.putExtra(ID_SERVICE_EXTRA, idService)
            intent.putExtra(ID_DOC_EXTRA, idDoc)
            intent.putExtra(ID_FILE_EXTRA, idFile)
            intent.putExtra(FILE_NAME_EXTRA, fileName)
            intent.putExtra(KD_PROVIDER_EXTRA, kdProvider)
            // The service is started with startService and promotes itself to the foreground once
            // the request is subscribed.
            startService(intent)
        }
    }
}
