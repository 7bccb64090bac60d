package app.core.ui

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ru.terrakok.cicerone.android.support.SupportAppNavigator as b_2

/**
 * Passes its arguments through unchanged, in activity, fragmentManager, containerId order.
 */
open class BaseTabNavigation constructor(activity: FragmentActivity, fragmentManager: FragmentManager, containerId: Int) :
    b_2(activity, fragmentManager, containerId)
