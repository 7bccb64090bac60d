/*
 * Base dialog fragment that inflates a layout chosen by subclasses and forwards each lifecycle
 * callback to a private LifecycleRegistry, always after calling super. Subscriptions added to
 * disposables last only until onStop clears them. Subclasses get onContentReady as a hook once the
 * view exists.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.reactivex.disposables.CompositeDisposable
import moxy.MvpAppCompatDialogFragment

abstract class BaseDialogFragment : MvpAppCompatDialogFragment(), LifecycleOwner {

    /**
     * Built on first use in onCreate, without locking, since lifecycle callbacks run on the main
     * thread.
     */
    private val lifecycleRegistry by lazy(LazyThreadSafetyMode.NONE) {
        LifecycleRegistry(this)
    }

    protected val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here, because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    abstract fun getLayoutId(): Int

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onPause() {
        super.onPause()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        super.onStop()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // clear() disposes the held subscriptions but leaves the container usable, so
        // subscriptions made after the next onStart can still be added.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onContentReady()
    }

    protected open fun onContentReady() {
    }
}
