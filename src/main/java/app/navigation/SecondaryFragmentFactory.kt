package app.navigation

/** The second fragment factory that ScreenBase resolves from Koin; no screen calls it yet. */
interface SecondaryFragmentFactory
