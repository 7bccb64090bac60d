package app.core.events

import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Common base of the app's navigation screens.
 */

abstract class ScreenBase2: SupportAppScreen()
