/*
 * Navigator for the offices tab. It inherits all behaviour from ChangeListenerTabNavigation and
 * only gives OFFICES its own class.
 */
package app.core.ui

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

class OfficesTabNavigation constructor(activity: FragmentActivity, containerId: Int, fragmentManager: FragmentManager,
                                       onChangeTabListener: TabChangeListener) :
    ChangeListenerTabNavigation(activity, containerId, fragmentManager, onChangeTabListener)
