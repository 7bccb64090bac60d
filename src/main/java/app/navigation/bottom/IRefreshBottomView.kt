package app.navigation.bottom

/** A host activity whose bottom navigation is redrawn after the user's accounts changed. */
interface IRefreshBottomView {
    fun refreshBottomView()
}
