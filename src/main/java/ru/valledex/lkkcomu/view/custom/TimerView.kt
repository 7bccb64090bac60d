/*
 * Shows a countdown as four two-digit fields for days, hours, minutes and seconds, each set to
 * "00" once the layout is inflated. setDate splits a millisecond count into those units.
 */
package ru.valledex.lkkcomu.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.LayoutIds
import app.resources.ViewIds

class TimerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private val dayText: TextView
    private val hourText: TextView
    private val minutesText: TextView
    private val secondsText: TextView

    init {
        LayoutInflater.from(context).inflate(LayoutIds.timerView, this, true)
        dayText = this.findViewById(ViewIds.dayTv)
        hourText = this.findViewById(ViewIds.hourTv)
        minutesText = this.findViewById(ViewIds.minutesTv)
        secondsText = this.findViewById(ViewIds.secondsTv)
        dayText.text = "00"
        hourText.text = "00"
        minutesText.text = "00"
        secondsText.text = "00"
    }

    /**
     * Each unit is (rest + 1) / unit size, and the next rest is taken without that extra 1.
     * 90061000 ms gives 01 01 01 01. 86399999 ms gives a day of 01 and a rest of -1, which shows
     * as 00 00 00. Counts of 100 days or more print three digits.
     */
    fun setDate(dateLong: Long) {
        val remain: Long
        val days = (dateLong + 1L) / (1000 * 60 * 60 * 24L)
        remain = dateLong - days * (1000 * 60 * 60 * 24L)
        val hours = (remain + 1L) / (1000 * 60 * 60L)
        val remainHr = remain - hours * (1000 * 60 * 60L)
        val minutes = (remainHr + 1L) / (1000 * 60L)
        val remainMin = remainHr - minutes * (1000 * 60L)
        val seconds = (remainMin + 1L) / 1000
        dayText.text = String.format("%02d", days)
        hourText.text = String.format("%02d", hours)
        minutesText.text = String.format("%02d", minutes)
        secondsText.text = String.format("%02d", seconds)
    }

    companion object
}
