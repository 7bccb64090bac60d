package app.core.events

import q.a.a.h.a.c_2

/**
 * Common base of the app's navigation screens.
 */

abstract class ScreenBase2: c_2()
