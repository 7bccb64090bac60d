package app.domain

/** The application's stored settings, as a type for injection (no member is called). */
interface ApplicationContract
