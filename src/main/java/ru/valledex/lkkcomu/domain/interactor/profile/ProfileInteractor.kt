/*
 * Lets code here name app.profile.data.ProfileInteractor without importing that package.
 */
package ru.valledex.lkkcomu.domain.interactor.profile

typealias ProfileInteractor = app.profile.data.ProfileInteractor
