/*
 * Holds one int constant, 2131689472, which equals 0x7F0F0000 as its name spells.
 */
package app.resources;

public final class ResourceIds7F0F {
    public static final int resourceId7F0F0000 = 2131689472;
}
