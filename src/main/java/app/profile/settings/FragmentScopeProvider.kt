package app.profile.settings

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Builds a new ViewModelOwner from the given fragment on every call.
 */
internal class FragmentScopeProvider(private val fragment: Fragment) : () -> ViewModelOwner {

	override fun invoke(): ViewModelOwner = ViewModelOwner.from(fragment)
}
