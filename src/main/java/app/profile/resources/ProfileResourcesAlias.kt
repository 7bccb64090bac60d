/*
 * Short aliases here for the account profile resources and settings CommonResources.
 */
package app.profile.resources

typealias ProfileResources = app.client.core.account.resources.ProfileResources
typealias CommonResources = app.settings.CommonResources
