/*
 * Re-exports app.profile.update.ProfileUpdatePipeline under this package's name.
 */
package app.profile.pipeline

typealias ProfileUpdatePipeline = app.profile.update.ProfileUpdatePipeline
