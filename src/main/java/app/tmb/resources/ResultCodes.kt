/*
 * Implements CountersHintProvider with four constant codes exposed through getters. Nothing is
 * computed or stored.
 */
package app.tmb.resources

import app.base.CountersHintProvider

class ResultCodes : CountersHintProvider {

    override val firstCode: Int
        get() = 143

    override val secondCode: Int
        get() = 485

    override val thirdCode: Int
        get() = 486

    override val fourthCode: Int
        get() = 487
}
