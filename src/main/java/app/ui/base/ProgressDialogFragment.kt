/*
 * Dialog showing the dialog_progress layout that the user cannot dismiss.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.ResourceIdsI
import androidx.fragment.app.DialogFragment

class ProgressDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this off, neither the back button nor a touch outside the dialog closes it, so code
        // must dismiss it.
        this.isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(ResourceIdsI.dialog_progress, container, false)
        return view
    }

    companion object
}
