package ru.valledex.lkkcomu.utils

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.MutableLiveData
import app.client.core.domain.Logger

/**
 * This manager is responsible for switching the device's torch state.
 *
 * The state of the torch is published through a Live Data instance which can be observed. The torch
 * will be automatically disabled when the application is stopped.
 */
class TorchManager(context: Context, lifecycleOwner: LifecycleOwner) : LifecycleObserver {

    // True if there is a system built-in flash
    private val hasFlash: Boolean

    // Flag indicating current torch state
    private var torchEnabled: Boolean = false

    // Flag indicating torch state after start state
    private var torchEnableState: Boolean = false

    private var torchLiveData: MutableLiveData<Boolean>
    private val appContext: Context = context


    private var camera: Camera? = null

    init {
        // Observe the owner's lifecycle and create the torch live data.
        lifecycleOwner.lifecycle.addObserver(this)

        torchLiveData = MutableLiveData()

        // Checked once, at construction.
        hasFlash = (context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH))

    }

    // Disable the built-in led flash of the device. This is for versions before Marshmallow
    fun disableTorch(): Boolean {
        try {
            camera?.run {
                val params = parameters
                params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                parameters = params
                // Stopped, released and the field cleared so enableTorch can open the camera
                // again; with no camera held this still returns true.
                stopPreview()
                release()
            }
            camera = null
            return true
        } catch (e: Exception) {
            Logger.error(e)
        }
        return false
    }

    // Enable the built-in led flash of the device. This is for versions before Marshmallow
    @Suppress("RedundantSamConstructor")
    fun enableTorch(): Boolean {
        try {
            // Any camera already held is released first, because opening a camera that is in use
            // fails.
            disableTorch()
            camera = Camera.open()
            camera?.run {
                val params = parameters
                params.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                parameters = params
                startPreview()
            }
            return true
        } catch (e: Exception) {
            Logger.error(e)
        }
        return false
    }

    // Check a camera permission to access the built-in led flash
    fun hasCameraPermission(): Boolean {
        return (androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
    }

    // Returns the current state of the device's torch.
    fun getTorchState(): MutableLiveData<Boolean> {
        return torchLiveData
    }

    // Restores the state of the application.
    fun restoreState(state: Bundle) {
        // Goes through applyTorch, so a restored "on" still needs the permission and a flash.
        torchEnableState = state.getBoolean("torch-enable-state", false)
        applyTorch(torchEnableState)
    }

    // Saves the state of the application.
    fun saveState(state: Bundle) {
        // The key must match the one read in restoreState.
        state.putBoolean("torch-enable-state", torchEnableState)
    }

    // Implementation of Torch setup for Android version >= Marshmallow
    @TargetApi(value = Build.VERSION_CODES.M)
    fun setTorchModeCamera2(enable: Boolean): Boolean {
        var result = false
        val cameraManager = appContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val cameraIds = cameraManager.cameraIdList
            // Only the first camera id reported by the system is switched.
            cameraManager.setTorchMode(cameraIds[0], enable)
            result = true
        } catch (e: CameraAccessException) {
            Logger.error(e)
        }
        return result
    }

    // The implementation of Set Torch API for Android version older than Marshmallow
    fun setTorchLegacy(enable: Boolean): Boolean {
        return if (enable) {
            enableTorch()
        } else {
            disableTorch()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Suppress("UNUSED_PARAMETER")
    fun onStart() {
        // Turns the torch back on if it was on when the owner stopped.
        applyTorch(torchEnableState);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @Suppress("UNUSED_PARAMETER")
    fun onStop() {
        // Captured before applyTorch(false) clears torchEnabled; swapping the two lines would
        // always restore "off".
        torchEnableState = torchEnabled
        applyTorch(false)
    }

    /**
     * Applies the requested torch state, by default the opposite of the current one.
     *
     * Without the camera permission, without a built-in flash or when switching fails,
     * the torch state becomes disabled. The resulting state is published to the live data.
     *
     * @param enable the requested torch state.
     */
    fun applyTorch(enable : Boolean = !this.torchEnabled) {
        var enabled = enable
        // Without the camera permission the torch is reported off and no hardware call is made.
        if (!hasCameraPermission()) {
            enabled = false
        } else if (torchEnabled == enabled) {
            enabled = torchEnabled
        } else if (!hasFlash || !hasCameraPermission()) {
            enabled = false
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!setTorchModeCamera2(enabled)) {
                enabled = false
            }
        } else if (!setTorchLegacy(enabled)) {
            enabled = false
        }
        torchEnabled = enabled
        torchLiveData.postValue(enabled)
    }

    companion object
}
