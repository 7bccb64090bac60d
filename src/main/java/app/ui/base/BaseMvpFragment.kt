/*
 * Base for Moxy MVP fragments that adds a loading container, a progress dialog, message and error
 * dialogs, keyboard helpers and Rx subscription scoping. onCreateView places a loading container
 * in the parent next to the fragment's own layout, and showProgress toggles either that container
 * or a progress dialog fragment. The observeState family binds a StatesBatch's loading, error and
 * data LiveData to the view lifecycle, sending each value to a caller handler or to the defaults
 * showProgress and showError. Subscriptions go into one set cleared in onStop or another cleared
 * in onDestroyView.
 */
package app.ui.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import app.LayoutIds
import app.resources.StringIds
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.core.live.ConsumableValue
import app.ext.ViewUtils
import app.ext.getStringRes
import app.ext.logError
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import moxy.MvpAppCompatFragment
import org.koin.android.ext.android.inject
import ru.valledex.lkkcomu.domain.exceptions.ApiException

/**
 * Base mvp fragment
 */
abstract class BaseMvpFragment : MvpAppCompatFragment(), ConnectionAware {
    /**
     * Inflated in onCreateView and added to the parent container, so it sits next to the
     * fragment's view rather than inside it.
     */
    open val containerLayoutId: Int = LayoutIds.loadingContainer

    /**
     * The inflated loading container, which setLoadingVisibility shows and hides; it is removed
     * from its parent and set to null in onDestroyView.
     */
    var rootGroup: ViewGroup? = null
    /**
     * The confirm dialog built by showConfirmDialog; the dialog's dismiss listener sets it back to
     * null.
     */
    var dialog: AlertDialog? = null
    /**
     * Cleared in onStop, so entries live only until the fragment stops.
     */
    private val disposables = CompositeDisposable()
    /**
     * Cleared in onDestroyView; clear() leaves the composite usable, so later adds belong to the
     * next view.
     */
    private val viewDisposables = CompositeDisposable()
    /**
     * Inflated and returned by onCreateView as the fragment's own view.
     */
    abstract val layoutResource: Int
    /** An observer that hands each value, null included, to [function]. */
    class StateObserver<T>(private val function: (T?) -> Unit) : androidx.lifecycle.Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }
    }

    /**
     * Passes each value through unchanged; the observe methods below cast it and skip nulls
     * themselves.
     */
    internal class LiveDataObserver<T>(private val function: (T) -> Unit) :
        androidx.lifecycle.Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }
    }

    /**
     * Koin resolves the AccountView lazily, on first access.
     */
    private val viewModelLazy: AccountView by inject()

    /**
     * Read only by handleBackPress.
     */
    private val viewModel: AccountView
        get() = viewModelLazy

    /**
     * Hook called from onViewCreated after the superclass call, so subclasses can touch the
     * inflated view here.
     */
    open fun onViewReady() = Unit

    /**
     * Show progress
     */
    open fun showProgress(
        visibility: Boolean,
        delay: Boolean = true
    ) {
        // delay=true (the default) shows or hides the progress dialog fragment; false swaps the
        // fragment view with the loading container, e.g. showProgress(true, false) hides the view
        // and shows rootGroup.
        if (delay)
            setProgressDialogVisible(visibility)
        else
            setLoadingVisibility(visibility)
    }

    /** Shows or hides the progress dialog, as [showProgress] does by default. */
    open fun showLoading(loading: Boolean) = showProgress(loading)

    /**
     * Set visibility for loading view
     */
    fun setLoadingVisibility(visibility: Boolean) {
        // true hides the fragment view and shows the container, false does the reverse; the null
        // checks make it a no-op before the view exists or after it is destroyed.
        if (visibility) {
            view?.let { ViewUtils.hide(it) }
            rootGroup?.let { ViewUtils.show(it) }
        } else {
            view?.let { ViewUtils.show(it) }
            rootGroup?.let { ViewUtils.hide(it) }
        }
    }

    /**
     * Show message dialog
     */
    open fun showMessageDialog(message: String) {
        // Does nothing when detached, when the activity is finishing, or when the message is
        // empty. Newlines become <br> before HTML parsing, so "a\nb" shows on two lines.
        val activity = activity
        if (activity != null) {
            if (!(activity.isFinishing))
            if (message.isNotEmpty()) {
                showMessage(
                    title = resources.getString(StringIds.messageTitle),
                    message = HtmlCompat.fromHtml(message.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY),
                    positive = resources.getString(StringIds.ok) to

                    {  }
                )
            }
        }
    }

    /**
     * Show a [message] for a short period at the bottom of the screen
     * Android Toast only for short message
     */
    open fun showToast(message: String) {
        // Shown only while attached to an activity that is not finishing.
        val activity = activity
        if (activity != null) {
            if (!(activity.isFinishing))
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT)
                    .show()
        }
    }

    /**
     * Add a disposable for current view lifecycle
     */
    fun Disposable.addToViewDisposables(): Boolean {
        // Returns the result of CompositeDisposable.add, which is false only when the composite
        // has been disposed.
        return viewDisposables.add(this)
    }

    /** Adds [disposable] for the current view lifecycle, as [addToViewDisposables]. */
    fun addDisposable(disposable: Disposable) = disposable.addToViewDisposables()

    /**
     * Add a disposable that is cleared when the fragment stops
     */
    fun Disposable.addToDisposables(): Boolean {
        // For subscriptions that must stop with the fragment; onStop clears them.
        return disposables.add(this)
    }

    /**
     * Observe the loading, error and data states of [wrapped]
     *
     * Without a loading handler the progress is shown, without an
     * error handler the error is shown in a dialog
     */
    fun <BU : StatesBatch<T>, T> observeState(
        wrapped: BU,
        onData: ((T) -> Unit)? = null,
        onLoading: ((Boolean) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        // Each observer is bound to viewLifecycleOwner and is removed when the view is destroyed;
        // viewLifecycleOwner throws if there is no view, so call this between onCreateView and
        // onDestroyView. Null loading values are ignored.
        wrapped.getLoading().observe(viewLifecycleOwner, LiveDataObserver { value ->
            val isLoading = value as Boolean?
            if (isLoading != null) {
                // A caller handler replaces the default progress completely; the default uses the
                // delayed progress dialog.
                if (onLoading != null) onLoading(isLoading)
                else showProgress(isLoading)
            }
        })

        // Null errors are skipped; without a handler every error goes to showError, which reports
        // it and opens a dialog.
        wrapped.getErrors().observe(viewLifecycleOwner,
            LiveDataObserver { value ->
                (value as Throwable?)?.let {
                    if (onError != null) onError(it)
                    else showError(throwable = it)
                }
            }
        )
        // Null data is skipped, and when onData is null data values are dropped.
        wrapped.getData().observe(
            viewLifecycleOwner,
            LiveDataObserver { it ->
                if (it != null)
                    // The cast is unchecked, so a value of the wrong type fails only where onData
                    // uses it.
                    @Suppress("UNCHECKED_CAST")
                    onData?.invoke(it as T)
            })
    }

    /** [observeState] with the default progress and error handling. */
    fun <T> observeEvents(wrapped: StatesBatch<T>, onData: ((T) -> Unit)? = null) = observeState(wrapped, onData)

    /** [observeState] of this batch with the default progress and error handling. */
    fun <T> StatesBatch<T>.observeState(onData: (T) -> Unit) = observeState(this, onData)

    /** [observeStateWrapped] of this batch. */
    @JvmName("observeBatchWrapped")
    fun <T> StatesBatch<T>.observeStateWrapped(
        stateConsumer: (ConsumableValue<T>) -> Unit,
        hideProgress: (ConsumableValue<Boolean>) -> Unit,
        handleError: (ConsumableValue<Throwable>) -> Unit
    ) = observeStateWrapped(this, stateConsumer, hideProgress, handleError)

    /** A dialog with a title and one or two buttons, as [showDialog]. */
    fun showMessageDialog(
        title: String,
        message: String,
        positiveButton: Pair<CharSequence, () -> Unit>,
        negativeButton: Pair<CharSequence, () -> Unit>? = null
    ) = showDialog(title, message, positiveButton, negativeButton)

    /** Shows the errors of [wrapped] as [showError] does. */
    fun <T> observeErrors(wrapped: StatesBatch<T>) =
        wrapped.getErrors().observe(viewLifecycleOwner, LiveDataObserver { value -> value?.let { showError(it) } })

    /**
     * [observeState] with an error handler and the default progress
     */
    fun <T> sideEffect(wrapped: StatesBatch<T>, onData: ((T) -> Unit)? = null, onError: ((Throwable) -> Unit)? = null) =
        observeState(wrapped, onData, onError = onError)

    /**
     * Works like [observeState] but each value is wrapped
     * inside a [ConsumableValue]
     */
    fun <BU : StatesBatch<T>, T> observeStateWrapped(
        wrapped: BU,
        onData: ((ConsumableValue<T>) -> Unit)? = null,
        onLoading: ((ConsumableValue<Boolean>) -> Unit)? = null,
        onError: ((ConsumableValue<Throwable>) -> Unit)? = null
    ) {
        // Same routing as observeState, but each value given to a caller handler is wrapped in a
        // new ConsumableValue per emission; the defaults still get the raw value.
        wrapped.getLoading().observe(viewLifecycleOwner, LiveDataObserver { value ->
            val isLoading = value as Boolean?
            if (isLoading != null) {
                if (onLoading != null) onLoading(ConsumableValue(isLoading))
                else showProgress(isLoading)
            }
        })
        wrapped.getErrors().observe(viewLifecycleOwner,
            LiveDataObserver { value ->
                (value as Throwable?)?.let {
                    if (onError != null) onError(ConsumableValue(it))
                    else showError(throwable = it)
                }
            }
        )
        wrapped.getData().observe(
            viewLifecycleOwner,
            LiveDataObserver { it ->
                if (it != null)
                    @Suppress("UNCHECKED_CAST")
                    onData?.invoke(ConsumableValue(it as T))
            })
    }

    /**
     * Hide keypad
     */
    fun hideKeyboard(view: View?) {
        // A null view is a no-op; onStop passes the fragment's view, which may already be null.
        if (view == null) return
        val imm =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Show details about encountered exception
     */
    open fun showError(throwable: Throwable) {
        // Every throwable is reported before a message is chosen.
        Logger.report(throwable)
        var message =
            requireContext().getStringRes(StringIds.unknownError)
        // Network failures always use the network string, even when they carry a message; other
        // throwables use their own message and fall back to the unknown-error string, e.g. an
        // UnknownHostException always shows the network string.
        if (isNetworkError(throwable)) {
            message = requireContext().getStringRes(StringIds.networkError)
        } else {
            throwable.message?.let {
                message = it
            }
        }

        // Any throwable that is not an ApiException gives null here and goes to the error dialog;
        // only an ApiException whose code() equals "302" opens the non-cancelable market dialog.
        if ((throwable as? ApiException)?.code() == "302") {
            showMarketDialog(message)
        } else {
            showErrorDialog(message)
        }
    }

    /**
     * Check e is network error
     */
    fun isNetworkError(e: Throwable?) =
        e is ConnectException
                || e is SocketTimeoutException
                || e is UnknownHostException

    /**
     * Show error message
     */
    open fun showErrorDialog(message: String) {
        // Unlike showMessageDialog, an empty message still opens a dialog; newlines are turned
        // into HTML line breaks the same way.
        val activity = activity
        if (activity != null) {
            if (!(activity.isFinishing))
                showMessage(
                    title = getString(StringIds.messageTitle),
                    message = HtmlCompat.fromHtml(message.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY),
                    positive = getString(StringIds.ok) to

                    {  }
                )
        }
    }

    /**
     * The current screen is closed before the back press is reported as handled.
     */
    override fun handleBackPress(): Boolean {
        // Navigation goes through AccountView.goBack, and the press is always reported as handled.
        viewModel.goBack()
        return true
    }

    /**
     * Show confirmation dialog
     */
    open fun showConfirmDialog(
        title: String,
        body: String,
        onPositiveClick: () -> Unit,
        onNegativeClick: () -> Unit = {}
    ) {
        // Skipped when detached or finishing. At most one confirm dialog is held: any shown one is
        // dismissed before the new one replaces it.
        val activity = activity
        if (activity != null) {
            if (!(activity.isFinishing))
                // Failures while building or showing the dialog are logged and not rethrown, so
                // the caller gets no signal.
                try {
                    if (dialog?.isShowing == true)
                        dialog?.dismiss()
                    dialog = AlertDialog.Builder(requireActivity())
                        .setTitle(title)
                        .setMessage(body)
                        .setPositiveButton(StringIds.confirmPositive) { di, _ ->
                            onPositiveClick.invoke()
                        }
                        .setNegativeButton(StringIds.confirmNegative) { di, _ ->
                            onNegativeClick.invoke()
                        }
                        .setOnDismissListener { di ->
                            // The field is cleared when the dialog it holds is dismissed, so the
                            // isShowing check above sees no stale dialog.
                            if (dialog === di) dialog = null
                        }
                        .create()
                    // Shown only after the field is assigned, so the dismiss listener's identity
                    // check matches this dialog.
                    dialog?.show()
                } catch (e: Exception) {
                    e.logError()
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The loading container goes into the parent, the fragment's own layout is returned
        val baseLayout = inflater.inflate(
            containerLayoutId,
            container,
            false
        )
        // If the container layout's root is not a ViewGroup, rootGroup stays null and nothing is
        // added or toggled later.
        rootGroup = baseLayout as? ViewGroup
        // With a null container the loading view is never attached, and the loading variant of
        // showProgress has nothing to show.
        container?.addView(rootGroup)
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(
            layoutResource,
            container,
            false
        )
    }

    /**
     * Removing the container keeps repeated onCreateView calls from stacking loading views in the
     * parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Ends every subscription tied to the destroyed view.
        viewDisposables.clear()
        (rootGroup?.parent as? ViewGroup)?.removeView(rootGroup)
        // Drops the reference so the destroyed view hierarchy is not kept alive.
        rootGroup = null
    }

    /**
     * Refreshes an activity that is a ControlView, then enables it.
     */
    override fun onResume() {
        super.onResume()
        (activity as? ControlView)?.refresh()
        // Enabled for a fragment that is not a DialogScreen; a DialogScreen enables it only when
        // it is also a BoolToggle whose getValue() is true.
        val isDialog = this is DialogScreen

        // Short-circuit evaluation calls getValue() only on BoolToggle instances.
        val isInteractive = this is app.ui.base.BoolToggle && getValue()
        (activity as? ControlView)?.setEnabled(!isDialog || isInteractive)
    }

    /**
     * Hides the keyboard and ends the subscriptions scoped to the started state.
     */
    override fun onStop() {
        super.onStop()
        hideKeyboard(view)
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists, so onViewReady may call observeState and use
        // viewLifecycleOwner.
        onViewReady()
    }

    /**
     * Show market dialog
     */
    fun showMarketDialog(message: String) {
        // Not cancelable, so only the button closes it. The button opens the store app by the
        // market scheme with this app's package name and, if no activity handles that, a store
        // details page over https; that second start is not caught.
        showMessage(
            message = message,
            positive = getString(StringIds.updateApp) to

            {
                val appPackageName = requireContext().packageName
                try {
                    requireContext().startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    requireContext().startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            },
            cancelable = false
        )
    }

    /**
     * Set progress dialog visibility
     */
    fun setProgressDialogVisible(
        visibility: Boolean
    ) {
        // Looks the progress dialog up by tag so repeated calls never stack copies. The method
        // returns before any transaction once state is saved, so a hide requested then is skipped.
        val dialog: DialogFragment? = childFragmentManager.findFragmentByTag(
            "progress"
        ) as ProgressDialogFragment?

        if (childFragmentManager.isStateSaved) return

        // Hides only an existing dialog and shows one only when none exists; the other two cases
        // change nothing.
        if (!visibility && dialog != null) dialog.dismissAllowingStateLoss()
        else if (dialog == null && visibility) {
            ProgressDialogFragment().show(
                childFragmentManager,
                "progress"
            )
        }
        // Running pending transactions at once lets the next lookup by tag see this change, e.g.
        // show then hide in quick succession.
        childFragmentManager.executePendingTransactions()
    }

    /**
     * Show the keyboard with a delay for the provided [view]
     */
    fun showKeyboardDelayed(view: View) {
        // Posting defers the request until the view is attached, so focus and the input method
        // request can take effect.
        view.post {
            showKeyboardFor(
                view,
                this
            )
        }
    }

    /**
     * Shows the soft keyboard for the given view.
     */
    private fun showKeyboardFor(view: View, fragment: BaseMvpFragment) {
        // Focus comes first, since the input method shows for the focused view.
        view.requestFocus()
        val imm = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Invoke positive button ok action
     */
    private fun invokePositiveButtonAction(
        action: Pair<CharSequence, () -> Unit>,
        di: DialogInterface,
        any: Int
    ) {
        // Only the pair's action runs; the dialog and button index go unused, and the dialog
        // dismisses itself as standard AlertDialog buttons do.
        action.second()
    }

    /**
     * Invoke negative button cancel action
     */
    private fun invokeNegativeButtonAction(
        action: Pair<CharSequence, () -> Unit>,
        di: DialogInterface,
        any: Int
    ) {
        // Same as the positive action: only the pair's lambda runs.
        action.second()
    }

    /**
     * Invoke neutral button skip action
     */
    private fun invokeNeutralButtonAction(
        action: Pair<CharSequence, () -> Unit>,
        di: DialogInterface,
        any: Int
    ) {
        // Same as the other buttons: only the pair's lambda runs.
        action.second()
    }

    /**
     * Trigger [onDismiss]
     */
    private fun invokeOnDismiss(onDismiss: () -> Unit, dialog: DialogInterface) {
        // The dialog argument goes unused.
        onDismiss()
    }

    /**
     * Trigger [onCancel]
     */
    private fun invokeOnCancel(onCancel: () -> Unit, dialog: DialogInterface) {
        // The dialog argument goes unused.
        onCancel()
    }

    /**
     * Show alert dialog with an optional [onShow] callback
     */
    fun showDialog(
        title: CharSequence?,
        text: CharSequence?,
        positiveButton: Pair<CharSequence, () -> Unit>? = null,
        negativeButton: Pair<CharSequence, () -> Unit>? = null,
        onShow: (() -> Unit)? = null,
        cancelable: Boolean = true,
        onDismiss: (() -> Unit)? = null
    ) {
        // Returns silently when detached or when the activity is finishing.
        val activity = activity ?: return
        if (activity.isFinishing) return
        // Each button and the dismiss listener are set only when given, so a call with no pairs
        // shows a dialog without buttons.
        AlertDialog.Builder(requireContext()).apply {
            setTitle(title)
            setMessage(text)
            positiveButton?.let { setPositiveButton(it.first) { _, _ -> it.second() } }
            negativeButton?.let { setNegativeButton(it.first) { _, _ -> it.second() } }
            setCancelable(cancelable)
            onDismiss?.let { setOnDismissListener { _ -> it() } }
        }.create().apply {
            // Set on the created dialog before show(), so it fires on the first display.
            onShow?.let { setOnShowListener { _ -> it() } }
        }.show()
    }

    /**
     * Show alert dialog
     */
    open fun showMessage(
        title: CharSequence? = null,
        message: CharSequence? = null,
        positive: Pair<CharSequence, () -> Unit>? = null,
        negative: Pair<CharSequence, () -> Unit>? = null,
        neutral: Pair<CharSequence, () -> Unit>? = null,
        cancelable: Boolean = true,
        onDismiss: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
        theme: Int = 0
    ) {
        // Skipped when detached or finishing; with theme 0 the builder uses the context's default
        // alert dialog theme.
        val activity = activity
        if (activity != null) {
            if (!(activity.isFinishing))
                AlertDialog.Builder(requireContext(), theme).apply {
                    if (title != null)
                        setTitle(title)
                    if (message != null)
                        setMessage(message)

                    // Positive button
                    if (positive != null)
                        setPositiveButton(positive.first) { dialog, which ->
                            invokePositiveButtonAction(positive, dialog, which)
                        }

                    // Negative button
                    if (negative != null)
                        setNegativeButton(negative.first) { dialog, which ->
                            invokeNegativeButtonAction(negative, dialog, which)
                        }

                    // Neutral button
                    if (neutral != null)
                        setNeutralButton(neutral.first) { dialog, which ->
                            invokeNeutralButtonAction(neutral, dialog, which)
                        }

                    // With cancelable false, back and outside taps no longer close the dialog, so
                    // onCancel can no longer fire that way.
                    setCancelable(cancelable)

                    // onDismiss fires on every close, button presses included; onCancel fires only
                    // on cancel, and a cancel triggers both.
                    if (onDismiss != null)
                        setOnDismissListener { dialog ->
                            invokeOnDismiss(onDismiss, dialog)
                        }

                    if (onCancel != null)
                        setOnCancelListener { dialog ->
                            invokeOnCancel(onCancel, dialog)
                        }
                }.show()
        }
    }

    companion object
}
