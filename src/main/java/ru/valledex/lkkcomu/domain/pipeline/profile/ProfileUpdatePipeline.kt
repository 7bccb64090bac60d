/*
 * Gives names here to the profile update pipeline and ProfileUpdateType, called
 * ProfileUpdateEvent.
 */
package ru.valledex.lkkcomu.domain.pipeline.profile

typealias ProfileUpdatePipeline = app.profile.update.ProfileUpdatePipeline
typealias ProfileUpdateEvent = app.profile.update.ProfileUpdateType
