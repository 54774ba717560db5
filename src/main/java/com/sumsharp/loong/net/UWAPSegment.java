/*
 * Builds an outgoing packet by appending big-endian values to an in-memory buffer and then framing
 * it as length, main type, sub type and payload, or reads such a frame and hands its payload
 * values back in the order they were written. The two constructors set up opposite sides. The
 * write methods need the type-byte constructor and the read methods need the payload constructor.
 * Each read method wraps any IOException in an IllegalStateException, including reading past the
 * end of the payload.
 */
package com.sumsharp.loong.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 网络数据包。On the wire: an int payload length, a byte main type, a byte sub type, then the
 * payload. Strings are written as modified UTF-8 (DataOutput.writeUTF); a byte array is an int
 * length followed by its bytes.
 */
public class UWAPSegment {
    public int mainType;

    public int subType;

    private ByteArrayOutputStream bytes;

    private DataOutputStream out;

    private DataInputStream in;

    public UWAPSegment(byte mainType, byte subType) {
        // Masking keeps the unsigned value of the byte, so a type byte of (byte) 0xF0 is stored as
        // 240, the same value read gets back from readUnsignedByte.
        this.mainType = mainType & 0xff;
        this.subType = subType & 0xff;
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
    }

    /**
     * An incoming segment, read from its payload.
     */
    public UWAPSegment(int mainType, int subType, byte[] payload) {
        this.mainType = mainType;
        this.subType = subType;
        in = new DataInputStream(new ByteArrayInputStream(payload));
    }

    public void writeInt(int value) throws IOException {
        out.writeInt(value);
    }

    public void writeBoolean(boolean value) throws IOException {
        out.writeBoolean(value);
    }

    /**
     * The length field counts only the payload, not the two type bytes. After writeInt(7) and
     * writeBoolean(true), the payload is 4 + 1 = 5 bytes and the whole frame is 4 + 1 + 1 + 5 = 11
     * bytes.
     */
    public void write(DataOutputStream stream) throws IOException {
        byte[] payload = bytes.toByteArray();
        stream.writeInt(payload.length);
        // writeByte keeps only the low 8 bits, so a stored 240 goes out as the single byte it came
        // from.
        stream.writeByte(mainType);
        stream.writeByte(subType);
        stream.write(payload);
        stream.flush();
    }

    public static UWAPSegment read(DataInputStream stream) throws IOException {
        // This blocks until the whole frame has arrived, and readFully throws EOFException if the
        // stream ends first. A negative length makes the array allocation throw.
        int length = stream.readInt();
        int mainType = stream.readUnsignedByte();
        int subType = stream.readUnsignedByte();
        byte[] payload = new byte[length];
        stream.readFully(payload);
        return new UWAPSegment(mainType, subType, payload);
    }

    public int readInt() {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public long readLong() {
        try {
            return in.readLong();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public short readShort() {
        try {
            return in.readShort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte readByte() {
        try {
            return in.readByte();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean readBoolean() {
        try {
            return in.readBoolean();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String readString() {
        try {
            return in.readUTF();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] readBytes() {
        try {
            // The int length prefix comes first, as in the byte-array format. A negative prefix
            // throws NegativeArraySizeException, which this catch does not wrap.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
