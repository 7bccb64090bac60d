/*
 * Binds one linked-system list row: inflate builds item_linked_system and at once looks up its
 * description text and its bind and unbind buttons.
 */
package app.client.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.R

/** View binding written by hand: the views of item_linked_system, looked up by id. */
class ItemLinkedSystemBinding private constructor(val root: View) {
    val descriptionText: TextView = root.findViewById(R.id.descriptionText)
    val unbindBtn: Button = root.findViewById(R.id.unbindBtn)
    val bindBtn: Button = root.findViewById(R.id.bindBtn)

    companion object {
        // parent supplies layout params; when attachToParent is true and parent is given, inflate
        // returns parent itself, and that becomes root.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemLinkedSystemBinding =
            ItemLinkedSystemBinding(inflater.inflate(R.layout.item_linked_system, parent, attachToParent))
    }
}
