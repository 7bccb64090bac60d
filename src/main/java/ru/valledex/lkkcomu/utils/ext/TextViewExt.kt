package ru.valledex.lkkcomu.utils.ext

import android.widget.TextView
import app.ext.toSpannedHtml

/** Shows [text], which may hold HTML markup, as formatted text. */
fun TextView.setFormattedText(text: String) {
    this.text = text.toSpannedHtml()
}
