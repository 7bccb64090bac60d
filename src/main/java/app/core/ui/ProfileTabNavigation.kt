/*
 * Navigator for the profile tab. It inherits all behaviour from ChangeListenerTabNavigation and
 * only gives PROFILE its own class.
 */
package app.core.ui

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

class ProfileTabNavigation constructor(activity: FragmentActivity, containerId: Int, fragmentManager: FragmentManager,
                                       onChangeTabListener: TabChangeListener) :
    ChangeListenerTabNavigation(activity, containerId, fragmentManager, onChangeTabListener)
