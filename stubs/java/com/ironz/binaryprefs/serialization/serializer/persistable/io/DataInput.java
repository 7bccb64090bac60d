// Stand-in for binaryprefs (com.ironz:binaryprefs), not served here: the reading side of a Persistable.
package com.ironz.binaryprefs.serialization.serializer.persistable.io;

/** Reads the values a Persistable wrote, in the same order. */
public interface DataInput {
    int readInt();

    String readString();
}
