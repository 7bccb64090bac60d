/*
 * Callbacks a counter screen raises: a counter tap; generic action, reading submit and reading
 * save, each passing the item, an action string and the button; and loaded info with a minimum
 * advance date.
 */
package app.counter.transmission

import android.widget.Button
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

interface CounterActionsCallback {
    fun onCounterAction(item: MesCounter?, action: String?, submitButton: Button?)
    fun onCounterClick(counter: MesCounter)
    fun onReadingSubmit(item: MesCounter?, action: String?, submitButton: Button?)
    fun onReadingSave(item: MesCounter?, action: String?, submitButton: Button?)
    fun onMoeInfoLoaded(info: MoeCountersInfo?, minAdvanceDate: String?)
}
