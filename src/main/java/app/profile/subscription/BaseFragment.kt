/*
 * Base for profile screens that turns view-model state into UI. Each subscribeTo, observeData or
 * observeStateWrapped overload ends in observe, which registers loading, error and data observers
 * on the view lifecycle and by default routes them to showLoading and showError. showError and
 * showMessage reach showDialog through showConfirmDialog, which builds an AlertDialog only while
 * the activity is alive. Rx work added through addToViewDisposables is cleared in onDestroyView,
 * and back presses reach onBackPressed through handleBackPress.
 */
package app.profile.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.question.history.BackHandler
import app.resources.StringIds
import app.ui.base.ProgressDialogFragment
import app.ui.base.StatesBatch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ru.valledex.lkkcomu.presentation.common.ResourceLiveData
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Base of the profile screens: inflates [layoutId], shares one [ProfileViewModel] across the
 * screens of the activity and shows the loading, errors and dialogs of the states they observe.
 */
abstract class BaseFragment : Fragment(), BackHandler {

    abstract val layoutId: Int

    /** One profile view model for all profile screens of the activity, so edits carry between them. */
    val profileViewModel: ProfileViewModel by sharedViewModel()

    /**
     * subscribeModel and profileViewModel() both return the same shared instance as
     * profileViewModel.
     */
    val subscribeModel: ProfileViewModel get() = profileViewModel

    fun profileViewModel(): ProfileViewModel = profileViewModel

    /**
     * Cleared, not disposed, in onDestroyView, so the composite stays usable when the fragment's
     * view is recreated.
     */
    private val viewDisposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    /** Disposed when the view is destroyed. */
    fun addToViewDisposables(disposable: Disposable) {
        viewDisposables.add(disposable)
    }

    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }

    /** true when the screen consumed the back press. */
    open fun onBackPressed(): Boolean = false

    /**
     * BackHandler's hook; subclasses override onBackPressed, not this.
     */
    override fun handleBackPress(): Boolean = onBackPressed()

    /**
     * Called with just state and onNext, Kotlin picks this overload over the defaulted one below
     * because it needs no default arguments; both end in the same observe call.
     */
    fun <T> subscribeTo(state: ResourceLiveData<T>, onNext: (T) -> Unit) =
        observe(state.data, state.loading, state.errors, onNext, ::showError, ::showLoading)

    fun <T> subscribeTo(
        state: ResourceLiveData<T>,
        onNext: (T) -> Unit = {},
        onError: (Throwable) -> Unit = ::showError,
        onLoading: (Boolean) -> Unit = ::showLoading
    ) = observe(state.data, state.loading, state.errors, onNext, onError, onLoading)

    /**
     * Same as the ResourceLiveData pair above, reading the three streams through the StatesBatch
     * getters.
     */
    fun <T> subscribeTo(state: StatesBatch<T>, onNext: (T) -> Unit) =
        observe(state.getData(), state.getLoading(), state.getErrors(), onNext, ::showError, ::showLoading)

    fun <T> subscribeTo(
        state: StatesBatch<T>,
        onNext: (T) -> Unit = {},
        onError: (Throwable) -> Unit = ::showError,
        onLoading: (Boolean) -> Unit = ::showLoading
    ) = observe(state.getData(), state.getLoading(), state.getErrors(), onNext, onError, onLoading)

    /**
     * observeData and observeStateWrapped only forward to subscribeTo with the default loading
     * handler, so showLoading still runs.
     */
    fun <T> observeData(state: ResourceLiveData<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit = ::showError) =
        subscribeTo(state, onNext, onError)

    fun <T> observeData(state: StatesBatch<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit = ::showError) =
        subscribeTo(state, onNext, onError)

    fun <T> observeStateWrapped(state: ResourceLiveData<T>, onNext: (T) -> Unit = {}, err: (Throwable) -> Unit = ::showError) =
        subscribeTo(state, onNext, err)

    fun <T> observeStateWrapped(state: StatesBatch<T>, onNext: (T) -> Unit = {}, err: (Throwable) -> Unit = ::showError) =
        subscribeTo(state, onNext, err)

    /** Observes for the view's lifetime; null values are skipped. */
    fun <T> addObserver(liveData: LiveData<T>, observer: (T) -> Unit) {
        // Bound to viewLifecycleOwner, so observers detach at onDestroyView; call only once the
        // view exists, since viewLifecycleOwner throws before that.
        liveData.observe(viewLifecycleOwner) { value -> if (value != null) observer(value) }
    }

    private fun <T> observe(
        data: LiveData<T>,
        loading: LiveData<Boolean>,
        errors: LiveData<Throwable>,
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit,
        onLoading: (Boolean) -> Unit
    ) {
        // Null values on any of the three streams are dropped by addObserver, so a null never
        // hides the dialog or reaches onNext.
        addObserver(loading, onLoading)
        addObserver(errors, onError)
        addObserver(data, onNext)
    }

    /** Shows or hides the progress dialog; the tag keeps a second one from stacking. */
    open fun showLoading(isLoading: Boolean) {
        // Skipped when detached or after the state is saved, where showing a dialog fragment would
        // throw.
        if (!isAdded || childFragmentManager.isStateSaved) return
        // Finds an existing dialog by PROGRESS_TAG, so two showLoading(true) calls in a row show
        // one dialog because the second finds the first.
        val dialog = childFragmentManager.findFragmentByTag(PROGRESS_TAG) as ProgressDialogFragment?
        if (!isLoading && dialog != null) dialog.dismissAllowingStateLoss()
        else if (isLoading && dialog == null) ProgressDialogFragment().show(childFragmentManager, PROGRESS_TAG)
        // Runs the show or dismiss now, so the next call's findFragmentByTag sees it; otherwise
        // back-to-back true calls could each add a dialog.
        childFragmentManager.executePendingTransactions()
    }

    fun showProgress(visible: Boolean, delay: Boolean = true) = showLoading(visible)

    /** Network failures get the network text, other errors their own message. */
    open fun showError(throwable: Throwable) {
        if (!isAdded) return
        val message = when {
            // Refused connection, timeout and unknown host share one network text; an exception
            // with a null message falls back to unknownError.
            throwable is ConnectException || throwable is SocketTimeoutException || throwable is UnknownHostException ->
                getString(StringIds.networkError)
            else -> throwable.message ?: getString(StringIds.unknownError)
        }
        // The OK button does nothing beyond closing the dialog.
        showConfirmDialog(
            title = getString(StringIds.messageTitle),
            message = message,
            positiveButton = getString(StringIds.ok) to {}
        )
    }

    fun showMessage(message: String) =
        showConfirmDialog(message = message, positiveButton = getString(StringIds.ok) to {})

    fun showConfirmDialog(
        title: String? = null,
        message: String? = null,
        positiveButton: Pair<String, () -> Unit>? = null,
        negativeButton: Pair<String, () -> Unit>? = null,
        cancelable: Boolean = true
    ) {
        showDialog(title, message, positiveButton, negativeButton, cancelable = cancelable)
    }

    /**
     * [firstHandler] is the positive button, [secondHandler] the negative one; [textColorId]
     * colours both buttons, [onShow] runs when the dialog appears.
     */
    fun showDialog(
        title: String? = null,
        message: String? = null,
        firstHandler: Pair<String, () -> Unit>? = null,
        secondHandler: Pair<String, () -> Unit>? = null,
        textColorId: Int? = null,
        onShow: (() -> Unit)? = null,
        cancelable: Boolean = true
    ) {
        // No dialog when detached or while the activity finishes.
        val activity = activity ?: return
        if (activity.isFinishing) return
        val dialog = AlertDialog.Builder(requireContext()).apply {
            title?.let { setTitle(it) }
            message?.let { setMessage(it) }
            // Each button runs its Pair's lambda, and the dialog then closes as AlertDialog
            // buttons do.
            firstHandler?.let { setPositiveButton(it.first) { _, _ -> it.second() } }
            secondHandler?.let { setNegativeButton(it.first) { _, _ -> it.second() } }
            setCancelable(cancelable)
        }.create()
        // Button colours are set in the show listener because getButton returns null until the
        // dialog is shown.
        dialog.setOnShowListener {
            textColorId?.let { id ->
                val color = ContextCompat.getColor(requireContext(), id)
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
            }
            onShow?.invoke()
        }
        dialog.show()
    }

    private companion object {
        const val PROGRESS_TAG = "progress"
    }
}
