package app.core.live

import android.text.Spanned

/**
 * One InputFilter.filter call: the inserted [source] range [start]..[end], the current text [dest]
 * with the replaced range [destStart]..[destEnd], and the index in [source] being checked.
 */
class EditState(
    val source: CharSequence,
    val start: Int,
    val end: Int,
    val dest: Spanned?,
    val destStart: Int,
    val destEnd: Int,
    var cursor: Int
)
