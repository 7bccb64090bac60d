package app.base.resources

import ru.valledex.lkkcomu.domain.entity.registration.Registration

/** The ways of registering this build of the app offers. */
interface RegistrationResources {
    fun registrations(): List<Registration>
}
