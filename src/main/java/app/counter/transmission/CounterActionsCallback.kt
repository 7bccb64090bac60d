package app.counter.transmission

import android.widget.Button
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

/**
 * Each counter action passes the counter, a text value and the Button that raised it.
 */
interface CounterActionsCallback {
    fun onCounterAction(counter: MesCounter, value: String, button: Button)
    fun onCounterClick(counter: MesCounter)
    fun onReadingSubmit(id: MesCounter, value: String, button: Button)
    fun onReadingSave(id: MesCounter, value: String, button: Button)
    fun onMoeInfoLoaded(id: MoeCountersInfo, minAdvanceDate: String)
}
