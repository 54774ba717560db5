package com.sumsharp.loong.common.data;

import com.sumsharp.loong.net.UWAPSegment;
import com.talritia.loong.ui.frm.data.RecruitRefingData;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色（玩家或宠物）：名字、等级、属性和元神洗炼数据。
 */
public class AbstractUnit {
    public static final byte ATTR_QUALITY = 96;

    /** 属性名，按属性编号。 */
    public static final Map<Byte, String> ATTR_NAME_MAP = new HashMap<Byte, String>();

    /** 属性值的后缀，按属性编号；没有后缀的不在表里。 */
    public static final Map<Byte, String> ATTR_SUFFIX = new HashMap<Byte, String>();

    static {
        String[] names = {"生命", "攻击", "防御", "速度", "暴击", "闪避", "命中", "格挡"};
        for (int i = 0; i < names.length; i++) {
            ATTR_NAME_MAP.put(Byte.valueOf((byte) i), names[i]);
        }
        for (int i = 4; i < names.length; i++) {
            ATTR_SUFFIX.put(Byte.valueOf((byte) i), "%");
        }
    }

    public int id;

    public String name = "";

    public int level;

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
        attributes.clear();
        short count = segment.readShort();
        for (int i = 0; i < count; i++) {
            byte key = segment.readByte();
            attributes.put(Byte.valueOf(key), Integer.valueOf(segment.readInt()));
        }
    }
}
