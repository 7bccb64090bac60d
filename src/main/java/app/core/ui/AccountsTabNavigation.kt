/*
 * Navigator for the accounts tab. It adds nothing to ChangeListenerTabNavigation and gives
 * TabNavigatorFactory a distinct type for ACCOUNTS.
 */
package app.core.ui

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

class AccountsTabNavigation constructor(activity: FragmentActivity, containerId: Int, fragmentManager: FragmentManager, onChangeTabListener: TabChangeListener) :
    ChangeListenerTabNavigation(activity, containerId, fragmentManager, onChangeTabListener)
