/*
 * A plain function screen that differs only in its background colour.
 */
package com.talritia.loong.gamefunction;

/**
 * 农场。
 */
public class FarmFunction extends PlainFunction {
    public FarmFunction(int functionId) {
        super(functionId, 0x305020);
    }
}
