/*
 * Holds four int constants, each equal to the hexadecimal number spelled in its name, e.g.
 * 0x7F070063 = 2131165283.
 */
package app.resources;

public final class ResourceIds7F07 {
    public static final int resourceId7F070063 = 2131165283;
    public static final int resourceId7F0701D7 = 2131165655;
    public static final int resourceId7F0701D8 = 2131165656;
    public static final int resourceId7F0701FB = 2131165691;
}
