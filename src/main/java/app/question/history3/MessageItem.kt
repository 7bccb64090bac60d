/*
 * History row wrapping one server message, tagged MESSAGE, built in time order.
 */
package app.question.history3

import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.VlMessage

class MessageItem(val message: VlMessage) : HistoryEntry(HistoryEntryType.MESSAGE)
