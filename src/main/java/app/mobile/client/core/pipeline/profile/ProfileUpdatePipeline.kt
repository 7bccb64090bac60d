/*
 * Lets this package use the profile update pipeline and its update type under the same names.
 */
package app.mobile.client.core.pipeline.profile

typealias ProfileUpdatePipeline = app.profile.update.ProfileUpdatePipeline
typealias ProfileUpdateType = app.profile.update.ProfileUpdateType
