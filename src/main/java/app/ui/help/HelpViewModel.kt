/*
 * Holds the help image source and hint as LiveData set once at construction, and sends the close
 * action back through AccountView.
 */
package app.ui.help

import androidx.lifecycle.LiveData
import app.account.view.AccountView
import app.ui.base.ActionLiveData
import app.ui.base.BaseViewModel

class HelpViewModel(
    initialSource: String?,
    hint: String?,
    private val router: AccountView
) : BaseViewModel() {

    val imageSource: LiveData<String> = ActionLiveData()
    val hintText: LiveData<String> = ActionLiveData()

    /**
     * The casts expose setValue behind the read-only public type, and they may store null.
     */
    init {
        (imageSource as ActionLiveData<String>).setValue(initialSource)
        (hintText as ActionLiveData<String>).setValue(hint)
    }

    fun onCloseClick() {
        router.goBack()
    }
}
