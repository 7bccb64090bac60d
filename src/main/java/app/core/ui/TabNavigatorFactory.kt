/*
 * Maps each NavigationGroup to its tab navigator class and passes the same activity, container id,
 * fragment manager and listener to each one. The when is used as an expression over the enum, so
 * adding a constant fails compilation until a branch is added here.
 */
package app.core.ui

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object TabNavigatorFactory {
    fun create(
        navigationGroup: NavigationGroup,
        activity: FragmentActivity,
        containerId: Int,
        fragmentManager: FragmentManager,
        onChangeTabListener: TabChangeListener
    ) : ChangeListenerTabNavigation {
        // Every call builds a new instance, and all branches share ChangeListenerTabNavigation
        // behaviour. For example, CHAT yields a fresh ChatTabNavigation that sends
        // SelectGroupCommand to the given listener.
        return when (navigationGroup) {
            NavigationGroup.ASK_QUESTION -> AskQuestionTabNavigation(activity, containerId, fragmentManager,
                onChangeTabListener)
            NavigationGroup.ACCOUNTS -> AccountsTabNavigation(activity, containerId, fragmentManager, onChangeTabListener)
            NavigationGroup.CHAT -> ChatTabNavigation(activity, containerId, fragmentManager, onChangeTabListener)
            NavigationGroup.MORE -> MoreTabNavigation(activity, containerId, fragmentManager, onChangeTabListener)
            NavigationGroup.OFFICES -> OfficesTabNavigation(activity, containerId, fragmentManager, onChangeTabListener)
            NavigationGroup.PROFILE -> ProfileTabNavigation(activity, containerId, fragmentManager, onChangeTabListener)
            NavigationGroup.SERVICES -> ServicesTabNavigation(activity, containerId, fragmentManager, onChangeTabListener)
        }
    }
}
