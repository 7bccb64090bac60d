/*
 * Holds one int constant, 2131755009, which equals 0x7F100001 as its name spells.
 */
package app.resources;

public final class ResourceIds7F10 {
    public static final int resourceId7F100001 = 2131755009;
}
