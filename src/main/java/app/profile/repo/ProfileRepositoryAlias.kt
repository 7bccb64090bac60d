/*
 * Makes ProfileRepository here a second name for ProfileDataRepository.
 */
package app.profile.repo

typealias ProfileRepository = ProfileDataRepository
