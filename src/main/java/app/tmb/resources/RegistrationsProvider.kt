/*
 * Implements RegistrationResources by returning an empty list on every call, so callers get no
 * registration entries.
 */
package app.tmb.resources

import app.base.resources.RegistrationResources
import ru.valledex.lkkcomu.domain.entity.registration.Registration

class RegistrationsProvider : RegistrationResources {

    override fun registrations(): List<Registration> {
        return listOf()
    }

}
