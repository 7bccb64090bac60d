/*
 * Gives domain code an Optional alias, a Single-to-Optional adapter and short Timber logging
 * helpers. Each helper only forwards to app.profile or Timber.
 */
package ru.valledex.lkkcomu.domain

import app.profile.Optional
import app.profile.toOptionalSingle
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import timber.log.Timber

typealias DataOptional<T> = Optional<T>

fun <T : Any> Single<T>.toOptional(catchErrors: Boolean): Single<DataOptional<T>> = toOptionalSingle(catchErrors)

fun List<Attribute>.toAttributeList(): DataOptional<List<Attribute>> = Optional(this)

fun logWarning(message: String) = Timber.w(message)

fun logError(message: String) = Timber.e(message)

fun logThrowable(throwable: Throwable) = Timber.e(throwable)
