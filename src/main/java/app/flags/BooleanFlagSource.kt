/*
 * Declares a source that exposes a boolean flag as an Observable stream.
 */
package app.flags

import io.reactivex.Observable

interface BooleanFlagSource {
    fun observeFlag(): Observable<Boolean>
}
