package app.core.live

import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView

/** Helper class redirect expected selection only from user. (noticed callbacks from spinner if user makes selection and if we reconfigured
 * UI and thus system generate not expected called events)
 * Creating this object required UI object that have [View.setOnTouchListener] & [AdapterView.setOnItemSelectedListener]*/
class UserSelectionListener(view: AdapterView<*>) : AdapterView.OnItemSelectedListener, View.OnTouchListener {

    //region native

    private var touched = false

    override fun onNothingSelected(p0: AdapterView<*>?) {}

    override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {

        // Only a selection that follows a touch is forwarded. The flag then resets, so later
        // programmatic selections are dropped.
        if (touched) {

            listener(pos)

            touched = false
        }
    }

    override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {

        touched = true

        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false
    }

    //endregion native

    /**
     * Define action on selection by user. It's recommend call at first
     */
    var listener:(Int)-> Unit = IgnoreIntAction

    /**
     * Replaces any touch or selection listener already set on the view.
     */
    init {

        view.setOnTouchListener(this)

        view.onItemSelectedListener = this
    }
}
