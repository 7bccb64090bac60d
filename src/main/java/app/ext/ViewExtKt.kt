package app.ext

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/** VISIBLE when [visible] is true, GONE otherwise. */
fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

/** GONE when [gone] is true, VISIBLE otherwise. */
fun View.setGone(gone: Boolean) = setVisible(!gone)

/** INVISIBLE when [invisible] is true, VISIBLE otherwise. */
fun View.setInvisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

/** VISIBLE when [condition] is true, GONE otherwise. */
fun View.setVisibleIf(condition: Boolean) = setVisible(condition)

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/** Shown and enabled, so the user can work it. */
val View.usable: Boolean
    get() = visibility == View.VISIBLE && isEnabled

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun View.hideView() = ViewUtils.hide(this)

/**
 * Runs [onTouchEvent] once per tap, when the finger is lifted; its result says whether the tap is
 * consumed (false lets the view handle it too).
 */
@SuppressLint("ClickableViewAccessibility")
fun View.onTouch(onTouchEvent: () -> Boolean) =
    setOnTouchListener { _, event -> event.action == MotionEvent.ACTION_UP && onTouchEvent() }
