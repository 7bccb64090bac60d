/*
 * Dialog fragment whose view is just the inflated progress layout, with no arguments, state or
 * logic of its own.
 */
package app.catalog.order.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.LayoutIds
import androidx.fragment.app.DialogFragment

class ProgressFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.progress, container, false)
    }
}
