package app.main

/** [app.navigation.bottom.IRefreshBottomView] under the name this package's callers import. */
typealias IRefreshBottomView = app.navigation.bottom.IRefreshBottomView
