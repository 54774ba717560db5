/*
 * A plain function screen that differs only in its background colour.
 */
package com.talritia.loong.gamefunction;

/**
 * 狩猎。
 */
public class HuntFunction extends PlainFunction {
    public HuntFunction(int functionId) {
        super(functionId, 0x404020);
    }
}
