/*
 * Forwards the broadcast's "enabled" extra to a LocationHolder from the Koin global container. The
 * holder is resolved lazily on first use. A missing extra counts as disabled, and if Koin is not
 * running the holder is null and nothing is posted.
 */
package ru.valledex.lkkcomu.presentation.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.base.LocationHolder
import org.koin.core.context.GlobalContext

class LocationReceiver : BroadcastReceiver() {
    val locationService: LocationHolder? by lazy { LocationProvider() }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context, intent: Intent) {
        val locationEnabled = intent.getBooleanExtra("enabled", false)
        locationService?.postLocation(locationEnabled)
    }

    private object LocationProvider : () -> LocationHolder? {
        override fun invoke(): LocationHolder? = GlobalContext.getOrNull()?.get(LocationHolder::class)
    }
}
