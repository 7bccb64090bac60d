/*
 * Holds the message text produced after submitting the filled fields.
 */
package app.auth.lorlavan

data class FillEmptyFieldsResult(val resultMessage: String)
