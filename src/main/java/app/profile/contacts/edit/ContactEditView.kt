package app.profile.contacts.edit

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import app.profile.subscription.ProfileViewModel
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import ru.valledex.lkkcomu.presentation.common.ResourceLiveData

/**
 * The contact edit screen: it works on the profile view model shared by the profile screens of the
 * activity. Implemented by a [BaseMvpFragment].
 */
interface ContactEditView {

    val presenter: ProfileViewModel get() = (this as Fragment).getSharedViewModel()

    /** Runs each time the screen comes to the front. */
    fun onResumeData()

    /** Observes for the view's lifetime; null values are skipped. */
    fun <T> LiveData<T>.observeUnit(onValue: (T) -> Unit) {
        observe((this@ContactEditView as Fragment).viewLifecycleOwner) { if (it != null) onValue(it) }
    }

    /** Data goes to [onNext], loading to the progress, errors to the error dialog. */
    fun <T> ResourceLiveData<T>.subscribeTo(onNext: (T) -> Unit) {
        val fragment = this@ContactEditView as BaseMvpFragment
        loading.observeUnit { fragment.showProgress(it) }
        errors.observeUnit { fragment.showError(it) }
        data.observeUnit(onNext)
    }

    fun showOkDialog(title: String, message: String, button: Pair<String, () -> Unit>) =
        (this as BaseMvpFragment).showMessage(title = title, message = message, positive = button)
}
