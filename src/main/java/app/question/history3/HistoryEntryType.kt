/*
 * Kinds of history rows; QuestionMeta is the one row tagged ANSWER.
 */
package app.question.history3

enum class HistoryEntryType {
    QUESTION, ANSWER, MESSAGE, NO_ANSWER;
}
