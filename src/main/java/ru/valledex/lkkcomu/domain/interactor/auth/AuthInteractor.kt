package ru.valledex.lkkcomu.domain.interactor.auth

import app.auth.AuthService
import app.auth.lorlavan.RegistrationFormRepo
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Linking the profile with the outside sign-in (Lorlavan).
 */
class AuthInteractor(private val authService: AuthService, private val registrationForm: RegistrationFormRepo) {

    /**
     * The page where the user allows the link, for the client id that the service's registration gives (and saves).
     */
    fun getLorlavanProfileUrl(): Single<String> = registrationForm.loadUserName()

    /**
     * Finishes the link once the outside sign-in has sent the user back with url (its one-time code).
     */
    fun bindLorlavanProfile(url: String): Completable = registrationForm.sendSmsCode(url)

    fun lorlavanLogout(): Completable = authService.lorlavanLogout()
}
