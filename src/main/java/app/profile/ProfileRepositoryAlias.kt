/*
 * Gives the client account ProfileRepository a name in this package.
 */
package app.profile

typealias ProfileRepository = app.client.core.account.repository.ProfileRepository
