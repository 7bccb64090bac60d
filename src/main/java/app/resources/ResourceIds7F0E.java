/*
 * Holds one int constant, 2131623937, which equals 0x7F0E0001 as its name spells.
 */
package app.resources;

public final class ResourceIds7F0E {
    public static final int resourceId7F0E0001 = 2131623937;
}
