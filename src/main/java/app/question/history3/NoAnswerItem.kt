/*
 * Placeholder history row tagged NO_ANSWER, added when a service has no messages.
 */
package app.question.history3

class NoAnswerItem() : HistoryEntry(HistoryEntryType.NO_ANSWER)
