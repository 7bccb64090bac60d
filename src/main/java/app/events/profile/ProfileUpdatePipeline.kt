/*
 * Gives the profile update pipeline types second names in this events package.
 */
package app.events.profile

/**
 * Another name for the same type, so its instances are shared with the original package.
 */
typealias ProfileUpdatePipeline = app.profile.update.ProfileUpdatePipeline
typealias ProfileUpdateType = app.profile.update.ProfileUpdateType
