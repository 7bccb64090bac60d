// Stand-in for Cicerone 5 (ru.terrakok.cicerone.commands), not served by any registry: called members only.
package ru.terrakok.cicerone.commands

import ru.terrakok.cicerone.android.support.SupportAppScreen

/** A navigation command; a Navigator decides how to carry it out. */
interface Command

/** Opens a screen on top of the current one. */
class Forward(val screen: SupportAppScreen) : Command

/** Puts a screen in place of the current one. */
class Replace(val screen: SupportAppScreen) : Command

/** Closes the current screen. */
class Back : Command

/** Goes back to a screen in the chain; null goes back to the root screen. */
class BackTo(val screen: SupportAppScreen?) : Command
