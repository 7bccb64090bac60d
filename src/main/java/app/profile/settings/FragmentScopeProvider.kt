package app.profile.settings

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner as a_2

/**
 * Builds a new a_2 from the given fragment on every call.
 */
internal class FragmentScopeProvider(private val fragment: Fragment) : () -> a_2 {

	override fun invoke(): a_2 = a_2.from(fragment)
}
