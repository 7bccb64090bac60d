/*
 * Base type for history list rows, each tagged with its HistoryEntryType.
 */
package app.question.history3

sealed class HistoryEntry(val type: HistoryEntryType)
