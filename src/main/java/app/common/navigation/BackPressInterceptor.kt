package app.common.navigation

/** A host activity that can leave the current screen as the back button would. */
interface BackPressInterceptor {
    fun interceptBackPress()
}
