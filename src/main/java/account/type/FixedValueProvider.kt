/*
 * Reports an API version that is always 4, fixed when the object is initialised.
 */
package account.type

import app.di.ApiVersionProvider

object FixedValueProvider : ApiVersionProvider {

    override val value: Int = 4
}
