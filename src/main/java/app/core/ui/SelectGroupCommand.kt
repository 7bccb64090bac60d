/*
 * Cicerone command that asks the navigator to switch to the given tab group.
 */
package app.core.ui

import ru.terrakok.cicerone.commands.Command

class SelectGroupCommand(val navigationGroup: NavigationGroup) : Command
