package app.settings

/** The labels of a report's fields and its action. */
interface ProfileResources {
    fun getPrimaryLabel(): String
    fun getSecondaryLabel(): String
    fun getTertiaryLabel(): String
    fun getQuaternaryLabel(): String
    fun getActionLabel(): String
}
