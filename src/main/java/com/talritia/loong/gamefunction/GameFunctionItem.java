package com.talritia.loong.gamefunction;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 主城上的一个功能入口。A record is the function id it opens (a byte), its position on the
 * home screen (a byte: the row) and its name (DataOutput.writeUTF).
 */
public class GameFunctionItem {
    private int id;

    private int functionPosition;

    private String name;

    public void load(byte[] data) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        id = dis.readByte();
        functionPosition = dis.readByte();
        name = dis.readUTF();
    }

    public int getId() {
        return id;
    }

    public int getFunctionPosition() {
        return functionPosition;
    }

    public String getName() {
        return name;
    }
}
