/*
 * Start and end coordinates of one stretch region. When externalized each is written as a single
 * byte and read back sign-extended, so only values from -128 to 127 round-trip; 200 comes back as
 * -56.
 */
package com.jalmeza.ninepatch;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Div implements Externalizable {
    public int start;
    public int end;

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        start = in.readByte();
        end = in.readByte();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeByte(start);
        out.writeByte(end);
    }
}
