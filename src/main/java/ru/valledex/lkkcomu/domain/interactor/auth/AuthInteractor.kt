package ru.valledex.lkkcomu.domain.interactor.auth

import app.auth.AuthService
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Linking the profile with the outside sign-in (Lorlavan).
 */
class AuthInteractor(private val authService: AuthService) {

    /**
     * The page where the user allows the link.
     */
    fun getLorlavanProfileUrl(): Single<String> = Single.fromCallable { authService.buildLorlavanProfileUrl() }

    /**
     * Finishes the link once the outside sign-in has sent the user back with url.
     */
    fun bindLorlavanProfile(url: String): Completable =
        Completable.fromAction { authService.saveLorlavanProfile(url) }
            .andThen(authService.linkLorlavanUser().ignoreElement())
            .doOnComplete { authService.saveLorlavanConnected(true) }

    fun lorlavanLogout(): Completable = authService.lorlavanLogout()
}
