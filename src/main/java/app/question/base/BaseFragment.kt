/*
 * Base for question forms: onCreateView inflates getLayoutId, then onViewCreated runs setupViews
 * and onViewReady, sets the title, wires the progress button to sendQuestion, and shows the
 * sending state on the button and error events as a dialog. Disposables added with addDisposable
 * or untilStop are cleared in onStop. Several flags let subclasses tell their own view updates
 * from user input.
 */
package app.question.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.R
import app.ui.base.ProgressDialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ru.valledex.lkkcomu.utils.ProgressButtonView

/**
 * Base of the question forms: inflates the layout, sends the question from the progress button
 * and shows the presenter's sending state, errors and messages.
 */
abstract class BaseFragment : Fragment() {

    abstract val viewModel: BaseQuestionPresenter

    /** Title of the form; null when the layout has none. */
    open val textView: TextView? get() = getTitleView()

    /** The button that sends the question. */
    abstract val progressButton: ProgressButtonView

    /**
     * Created on first access and reused for the fragment's lifetime.
     */
    val progressDialog: ProgressDialogFragment by lazy { ProgressDialogFragment() }

    private val stopDisposables = CompositeDisposable()
    private var busy = false
    private var drawn = false
    private var updatingViews = false
    private var initializing = true
    private var hasChanges = false

    /**
     * Defaults to 0, which is not a layout, so inflating fails unless a subclass overrides this or
     * getLayoutId.
     */
    protected open fun getLayoutResource(): Int = 0

    protected open fun getLayoutId(): Int = getLayoutResource()

    protected open fun getTitleView(): TextView? = null

    open fun onViewReady() = Unit

    open fun setupViews() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        onViewReady()
        // Runs after setupViews and onViewReady, so this shared title replaces any title they set.
        textView?.setText(R.string.question_form_title)
        progressButton.setOnClickListener { viewModel.sendQuestion() }
        viewModel.sendingState().observe(viewLifecycleOwner) { sending ->
            sending?.let { progressButton.setLoading(it) }
        }
        viewModel.errorEvents().observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let(::showError)
        }
    }

    override fun onStop() {
        // Cleared, not disposed, so work added after the next start is still tracked.
        stopDisposables.clear()
        super.onStop()
    }

    fun progressDialog(): ProgressDialogFragment = progressDialog

    fun addDisposable(disposable: Disposable) {
        stopDisposables.add(disposable)
    }

    /** Disposed when the fragment stops. */
    fun Disposable.untilStop() {
        stopDisposables.add(this)
    }

    fun isReady(): Boolean = view != null

    /** true until the form's first drawing has ended, and while it is redrawn: spinner selections then are not the user's. */
    fun canSelectAccount(): Boolean = busy || !drawn

    /**
     * drawn turns true on the first setBusy(false) and never goes back; setBusy(true) then
     * setBusy(false) makes canSelectAccount false until the next setBusy(true).
     */
    fun setBusy(busy: Boolean) {
        this.busy = busy
        if (!busy) drawn = true
    }

    fun setInputsEnabled(enabled: Boolean) {
        progressButton.isEnabled = enabled
    }

    /**
     * initializing likewise clears on the first setUpdatingViews(false) and stays false;
     * isUpdatingViews follows the latest call.
     */
    fun setUpdatingViews(updating: Boolean) {
        updatingViews = updating
        if (!updating) initializing = false
    }

    fun isUpdatingViews(): Boolean = updatingViews

    fun isInitializing(): Boolean = initializing

    fun setHasChanges(changed: Boolean) {
        hasChanges = changed
    }

    fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(message: String) {
        // Skipped when detached, since requireContext would throw.
        if (!isAdded) return
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun showError(throwable: Throwable) {
        // Errors without a message fall back to question_unknown_error.
        showMessage(throwable.message ?: getString(R.string.question_unknown_error))
    }

    fun onThrowable(throwable: Throwable) = showError(throwable)
}
