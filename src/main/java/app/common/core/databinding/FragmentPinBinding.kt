/*
 * Holds the PIN screen's views, found once when bind wraps an inflated root: toolbar, hint and
 * message texts, an action button, ten key buttons and four dot views. Every key and every dot is
 * typed as Button, so each of those ids must belong to a Button or a subclass.
 */
package app.common.core.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of its layout, looked up by id. */
class FragmentPinBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val hintText: TextView = root.findViewById(R.id.hintText)
    val messageText: TextView = root.findViewById(R.id.messageText)
    val actionButton: Button = root.findViewById(R.id.actionButton)
    /**
     * The keys are numbered 1 to 10 by id; nothing here maps a key to a digit.
     */
    val keyButton1: Button = root.findViewById(R.id.keyButton1)
    val keyButton2: Button = root.findViewById(R.id.keyButton2)
    val keyButton3: Button = root.findViewById(R.id.keyButton3)
    val keyButton4: Button = root.findViewById(R.id.keyButton4)
    val keyButton5: Button = root.findViewById(R.id.keyButton5)
    val keyButton6: Button = root.findViewById(R.id.keyButton6)
    val keyButton7: Button = root.findViewById(R.id.keyButton7)
    val keyButton8: Button = root.findViewById(R.id.keyButton8)
    val keyButton9: Button = root.findViewById(R.id.keyButton9)
    val keyButton10: Button = root.findViewById(R.id.keyButton10)
    /**
     * Four dots are declared, one field per dot.
     */
    val pinDot1: Button = root.findViewById(R.id.pinDot1)
    val pinDot2: Button = root.findViewById(R.id.pinDot2)
    val pinDot3: Button = root.findViewById(R.id.pinDot3)
    val pinDot4: Button = root.findViewById(R.id.pinDot4)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentPinBinding = FragmentPinBinding(view)
    }
}
