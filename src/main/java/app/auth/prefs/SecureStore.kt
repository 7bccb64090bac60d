package app.auth.prefs

/** Holder for secrets beside AuthPrefs; AuthPrefs keeps its secrets in Hawk, so it has no members. */
class SecureStore
