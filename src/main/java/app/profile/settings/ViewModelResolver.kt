package app.profile.settings

import androidx.fragment.app.Fragment
import b.r.v
import n.b.a.b.a_2
import n.b.a.b.e.a.b_2

/**
 * Resolves ProfileSettingsViewModel for the fragment. The qualifier and parameters may both be
 * null.
 */
internal class ViewModelResolver(
	private val fragment: Fragment,
	private val qualifier: n.b.b.j.a_2?,
	private val stateFactory: () -> a_2,
	private val parametersFactory: (() -> Nothing)?
) : () -> v {

	override fun invoke(): v =
		b_2.a(fragment, qualifier, stateFactory, ProfileSettingsViewModel::class, parametersFactory)
}
