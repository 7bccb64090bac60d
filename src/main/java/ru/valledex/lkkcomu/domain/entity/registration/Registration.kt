package ru.valledex.lkkcomu.domain.entity.registration

/** A way of registering that a build of the app may offer. */
enum class Registration {
    LORLAVAN
}
