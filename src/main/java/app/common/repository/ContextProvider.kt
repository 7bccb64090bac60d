package app.common.repository

/** A holder of the application's Context, as a type for injection. */
interface ContextProvider
