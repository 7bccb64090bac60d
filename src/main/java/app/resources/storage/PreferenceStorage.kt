/*
 * Lets this package name app.core.storage.PreferenceStorage directly; both names denote one type.
 */
package app.resources.storage

typealias PreferenceStorage = app.core.storage.PreferenceStorage
