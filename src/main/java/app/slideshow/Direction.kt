/*
 * Names the three ways the slideshow can be asked to move.
 */
package app.slideshow

enum class Direction {
    FORWARD, BACK, LOOP
}
