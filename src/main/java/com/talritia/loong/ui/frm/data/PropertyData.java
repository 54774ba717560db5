/*
 * Each field is a plain value behind a getter and a setter, with no checks, so any int passes
 * through unchanged. The ints start at 0, which is neither of the state or lock codes until a
 * setter runs.
 */
package com.talritia.loong.ui.frm.data;

/**
 * One property row of a soul.
 */
public class PropertyData {
    /** 1: active, 2: inactive. */
    private int state;
    /** 1: locked, 2: unlocked. */
    private int lock;
    private int quality;
    private int mark;
    private int value;
    /**
     * Starts as an empty string, so a row that is never filled reads as empty text rather than
     * null; setProperty can still store null.
     */
    private String property = "";

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
