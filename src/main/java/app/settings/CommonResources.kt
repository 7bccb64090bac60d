package app.settings

/**
 * Texts shared by several screens.
 */
interface CommonResources
