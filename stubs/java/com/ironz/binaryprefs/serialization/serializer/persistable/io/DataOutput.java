// Stand-in for binaryprefs (com.ironz:binaryprefs), not served here: the writing side of a Persistable.
package com.ironz.binaryprefs.serialization.serializer.persistable.io;

/** Writes a Persistable's values in order. */
public interface DataOutput {
    void writeInt(int value);

    void writeString(String value);

    void writeBoolean(boolean value);

    void writeFloat(float value);
}
