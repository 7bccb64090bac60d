/*
 * Adapts one lambda to TextWatcher: only onTextChanged is forwarded, with its arguments unchanged,
 * and the before and after hooks do nothing.
 */
package app.ext

import android.text.Editable
import android.text.TextWatcher

class TextChangedListener(
  val callback: (s: CharSequence, start: Int, before: Int, count: Int) -> Unit
) : TextWatcher {

  override fun afterTextChanged(s: Editable?) {}

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    callback.invoke(s, start, before, count)
  }

}
