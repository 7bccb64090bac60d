// Stand-in for Cicerone 5 (ru.terrakok.cicerone), not served by any registry: called members only.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command

/** Executes navigation commands on the screen that owns it. */
interface Navigator {
    fun applyCommands(commands: Array<out Command>)
}
