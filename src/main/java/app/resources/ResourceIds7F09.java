/*
 * Holds one int constant, 2131296267, which equals 0x7F09000B as its name spells.
 */
package app.resources;

public final class ResourceIds7F09 {
    public static final int resourceId7F09000B = 2131296267;
}
