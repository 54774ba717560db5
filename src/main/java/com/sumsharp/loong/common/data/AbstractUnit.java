/*
 * Shared base of the player and pets. It holds a unit's attributes in a map keyed by byte id,
 * filled from the server's attribute list. It also holds the soul refining data, which
 * readRecruitRefingData fills for five souls. Static tables give each attribute id a name and give
 * ids 4 to 7 a percent suffix.
 */
package com.sumsharp.loong.common.data;

import com.sumsharp.loong.net.UWAPSegment;
import com.talritia.loong.ui.frm.data.PropertyData;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.talritia.loong.ui.frm.data.RefiningData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 角色（玩家或宠物）：名字、等级、属性和元神洗炼数据。
 */
public class AbstractUnit {
    /** 属性名，按属性编号。 */
    public static final Map<Byte, String> ATTR_NAME_MAP = new HashMap<Byte, String>();

    /** 属性值的后缀，按属性编号；没有后缀的不在表里。 */
    public static final Map<Byte, String> ATTR_SUFFIX = new HashMap<Byte, String>();

    static {
        // Each name's index is its attribute id, so id 0 is 生命 and id 7 is 格挡.
        String[] names = {"生命", "攻击", "防御", "速度", "暴击", "闪避", "命中", "格挡"};
        for (int i = 0; i < names.length; i++) {
            ATTR_NAME_MAP.put(Byte.valueOf((byte) i), names[i]);
        }
        // Starts at 4, so only the last four attributes get the percent suffix; ids 0 to 3 are
        // left out of the table.
        for (int i = 4; i < names.length; i++) {
            ATTR_SUFFIX.put(Byte.valueOf((byte) i), "%");
        }
    }

    public int id;

    public String name = "";

    public int level;

    /**
     * Attribute id to value; an id the server did not send reads as 0 through getAttribute.
     */
    private Map<Byte, Integer> attributes = new HashMap<Byte, Integer>();

    private RecruitRefingData recruitRefingData = new RecruitRefingData();

    public int getAttribute(byte key) {
        Integer value = attributes.get(Byte.valueOf(key));
        return value == null ? 0 : value.intValue();
    }

    public RecruitRefingData getRecruitRefingData() {
        return recruitRefingData;
    }

    /**
     * Reads a short count, then (byte key, int value) pairs.
     */
    public void readAttributes(UWAPSegment segment) {
        // Cleared first, so an attribute missing from a newer list drops to 0 instead of keeping
        // its old value.
        attributes.clear();
        short count = segment.readShort();
        for (int i = 0; i < count; i++) {
            byte key = segment.readByte();
            // A repeated key keeps the later value.
            attributes.put(Byte.valueOf(key), Integer.valueOf(segment.readInt()));
        }
    }

    /**
     * Reads the five souls (login reply 1/8), each laid out as in the soul reply 123/4: id, level, item id,
     * item name, item count, guild donation (long), result, coins, activate coins, free count, then a short
     * count of property rows, each a block: an unused int, mark, state, lock, value, text, quality.
     */
    public void readRecruitRefingData(UWAPSegment segment) {
        // Exactly five souls are read, at indexes 0 to 4 of the refining data.
        for (int i = 0; i < 5; i++) {
            RefiningData soul = recruitRefingData.getRefiningData(i);
            soul.setId(segment.readInt());
            soul.setCurLevel(segment.readInt());
            soul.setItemId(segment.readInt());
            soul.setName(segment.readString());
            soul.setCount(segment.readInt());
            soul.setNeedGuild(segment.readLong());
            soul.setResult(segment.readInt());
            soul.setCoinCount(segment.readInt());
            soul.setEnableNeedCoins(segment.readInt());
            soul.setFreeCount(segment.readInt());
            for (int row = 0, n = segment.readShort(); row < n; row++) {
                // Each row is a byte block parsed on its own stream. A short or malformed block
                // stops only that row, and reading the segment continues at the next block.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(segment.readBytes()));
                PropertyData p = soul.getPropertyData(row);
                try {
                    in.readInt();
                    p.setMark(in.readInt());
                    p.setState(in.readInt());
                    p.setLock(in.readInt());
                    p.setValue(in.readInt());
                    p.setProperty(in.readUTF());
                    p.setQuality(in.readInt());
                } catch (IOException e) {
                }
            }
        }
    }
}
