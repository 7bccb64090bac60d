/*
 * Wraps a Context as a CommonResources implementation and adds no overrides.
 */
package app.strings

import android.content.Context
import app.settings.CommonResources

class CommonStrings(val context: Context) : CommonResources
