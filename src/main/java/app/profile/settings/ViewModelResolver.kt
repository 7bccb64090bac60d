/*
 * Used as the lazy initializer in ProfileFragment, it resolves ProfileSettingsViewModel through
 * Koin getViewModel, passing on the qualifier, owner factory and parameters factory it was built
 * with.
 */
package app.profile.settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

internal class ViewModelResolver(
	private val fragment: Fragment,
	private val qualifier: org.koin.core.qualifier.Qualifier?,
	private val stateFactory: () -> ViewModelOwner,
	private val parametersFactory: (() -> Nothing)?
) : () -> ViewModel {

	override fun invoke(): ViewModel =
		fragment.getViewModel<ProfileSettingsViewModel>(qualifier, stateFactory, parametersFactory)
}
