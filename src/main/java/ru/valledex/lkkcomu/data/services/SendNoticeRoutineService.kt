/*
 * Runs a notice-sending job from NoticeController as an Android started service and reports
 * whether the job is running to bound clients. startRoutine sends an intent with "SEND_ACTION".
 * onStartCommand then calls sendNotices, which subscribes to bridge.startNotice(). The shared
 * progressSubject switches to true on subscribe and back to false on completion or error, and the
 * service then stops itself. Clients call bind and receive a BooleanFlagSource whose observeFlag
 * streams that progress flag.
 */
package ru.valledex.lkkcomu.data.services

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import app.flags.BooleanFlagSource
import app.client.core.domain.Logger
import notice.routine.NoticeController
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import org.koin.android.ext.android.inject

class SendNoticeRoutineService : Service() {

    /**
     * Each bind gets its own binder, but all binders read the same progressSubject. hide() keeps
     * clients from pushing values into the subject.
     */
    inner class LocalBinder : Binder(), BooleanFlagSource {
        override fun observeFlag(): Observable<Boolean> {
            return progressSubject.hide()
        }
    }

    companion object {

        fun startRoutine(context: Context) {
            val intent = Intent(context, SendNoticeRoutineService::class.java)
            intent.action = "SEND_ACTION"
            context.startService(intent)
        }

        /**
         * Binds to service and calls [onConnected] when connected,
         * [onDisconnected] when disconnected.
         */
        fun bind(
            context: Context,
            onConnected: (client: BooleanFlagSource) -> Unit,
            onDisconnected: () -> Unit
        ) {
            context.bindService(
                Intent(context, SendNoticeRoutineService::class.java),
                ServiceConnectionAdapter(
                    onConnected = onConnected,
                    onDisconnected = onDisconnected
                ),
                BIND_AUTO_CREATE
            )
        }

        /**
         * The constructor takes onDisconnected first, and bind passes both callbacks by name, so
         * the order does not matter there.
         */
        private class ServiceConnectionAdapter(
            private val onDisconnected: () -> Unit,
            private val onConnected: (BooleanFlagSource) -> Unit
        ) : ServiceConnection {

            /**
             * A binder that is not a BooleanFlagSource is ignored without any error, and
             * onConnected is then never called.
             */
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                Logger.d("onServiceConnected $name")
                (service as? BooleanFlagSource)?.let(onConnected)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                Logger.d("onServiceDisconnected $name")
                onDisconnected()
            }

        }
    }

    /**
     * It starts as false, so a client that subscribes before any send sees "not running" right
     * away.
     */
    private val progressSubject = BehaviorSubject.createDefault(false)

    private val bridge by inject<NoticeController>()

    private var subscription: Disposable? = null

    /**
     * Disposing the previous subscription first means a repeated start restarts the job instead of
     * running two sends side by side.
     */
    private fun sendNotices() {
        subscription?.dispose()

        subscription = bridge.startNotice()
            .doOnSubscribe { progressSubject.onNext(true) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                progressSubject.onNext(false)
                // The service stops once a send completes or fails.
                stopSelf()
            }
            .doOnError {
                // The error also reaches Logger::e in subscribe, so a failure both resets the flag
                // and gets logged.
                progressSubject.onNext(false)
                stopSelf()
            }
            .subscribe(
                {},
                Logger::e
            )
    }

    override fun onBind(intent: Intent?): IBinder {
        return LocalBinder()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This cancels a send that is still running when the service is destroyed, so a late
        // completion cannot update the flag after destruction.
        subscription?.dispose()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // For a null intent, the safe call yields null, and Kotlin's nullable equals then returns
        // false, so nothing is sent.
        if (intent?.action.equals("SEND_ACTION")) {
            sendNotices()
        }
        return super.onStartCommand(intent, flags, startId)
    }

}
