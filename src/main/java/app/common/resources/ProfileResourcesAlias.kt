/*
 * Lets this package name ProfileResources from the client account package.
 */
package app.common.resources

typealias ProfileResources = app.client.core.account.resources.ProfileResources
