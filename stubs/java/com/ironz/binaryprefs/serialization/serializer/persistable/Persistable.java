// Stand-in for binaryprefs (com.ironz:binaryprefs), not served here: the Persistable contract the app's models implement.
package com.ironz.binaryprefs.serialization.serializer.persistable;

import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataInput;
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataOutput;

/** An object that writes itself to, and reads itself back from, a preferences value. */
public interface Persistable {
    void writeExternal(DataOutput out);

    void readExternal(DataInput in);

    Persistable deepClone();
}
