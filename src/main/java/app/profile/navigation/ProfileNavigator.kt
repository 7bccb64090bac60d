/*
 * An internal subclass of AccountInfoFragment that adds no members.
 */
package app.profile.navigation

import app.accountinfo.moe.AccountInfoFragment

internal class ProfileNavigator : AccountInfoFragment()
