package app.di

import android.content.Context
import app.domain.ApplicationContract

/** Backs [ApplicationContract] with the application's Context. */
class AppPreferences(val context: Context) : ApplicationContract
