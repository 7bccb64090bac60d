/*
 * Lets this package use the core CountersHintProvider under its own name.
 */
package app.base

typealias CountersHintProvider = app.client.domain.core.CountersHintProvider
