package app.core.events

import ru.terrakok.cicerone.android.support.SupportAppScreen as c_2

/**
 * Common base of the app's navigation screens.
 */

abstract class ScreenBase2: c_2()
