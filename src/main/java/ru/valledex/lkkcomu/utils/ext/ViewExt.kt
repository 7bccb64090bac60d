package ru.valledex.lkkcomu.utils.ext

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** The position of the item the list is scrolled to: the first one fully shown, else the first one shown. */
fun RecyclerView.currentPosition(): Int {
    val manager = layoutManager as? LinearLayoutManager ?: return RecyclerView.NO_POSITION
    val position = manager.findFirstCompletelyVisibleItemPosition()
    return if (position != RecyclerView.NO_POSITION) position else manager.findFirstVisibleItemPosition()
}
