/*
 * Supplies the injected Android Context through the ContextProvider interface.
 */
package app.repository

import android.content.Context
import app.common.repository.ContextProvider
import javax.inject.Inject

internal class ContextProviderImpl @Inject constructor(
  val context: Context
) : ContextProvider
