/*
 * Lets this package refer to the profile data store by a local name.
 */
package app.account.view.profile

typealias ProfileRepository = app.profile.data.ProfileRepository
