/*
 * Lists the tab groups, each paired with the screen shown when that group opens. toString prints
 * only that screen, not the constant name.
 */
package app.core.ui

import app.core.events.AccountsScreen
import app.core.events.ChatScreen
import app.core.events.MoreScreen
import app.core.events.OfficesNearbyListScreen
import app.core.events.QuestionScreen
import app.core.events.ServicesCatalogScreen
import app.core.events.UserProfileScreen
import ru.terrakok.cicerone.android.support.SupportAppScreen

enum class NavigationGroup(val defaultScreen: SupportAppScreen) {
    /**
     * AccountsScreen, QuestionScreen and MoreScreen are constructed once per enum constant, while
     * the other screens are referenced without construction.
     */
    ACCOUNTS(AccountsScreen()), PROFILE(UserProfileScreen),
    SERVICES(ServicesCatalogScreen),
    OFFICES(OfficesNearbyListScreen), ASK_QUESTION(QuestionScreen()), CHAT(ChatScreen), MORE(MoreScreen());

    override fun toString(): String {
        return "NavigationGroup(defaultScreen='$defaultScreen')"
    }
}
