/*
 * Open base over Cicerone's SupportAppNavigator that passes the activity, fragment manager and
 * container id straight through.
 */
package app.core.ui

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ru.terrakok.cicerone.android.support.SupportAppNavigator

open class BaseTabNavigation constructor(activity: FragmentActivity, fragmentManager: FragmentManager, containerId: Int) :
    SupportAppNavigator(activity, fragmentManager, containerId)
