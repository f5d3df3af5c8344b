package app.ui;

import java.nio.ByteBuffer;

/** emoji2 flatbuffer MetadataItem table (offsetOf = the vtable field offset, 0 when absent). */
public final class MetadataTable {
    public int position;
    public ByteBuffer buffer;

    public int offsetOf(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
