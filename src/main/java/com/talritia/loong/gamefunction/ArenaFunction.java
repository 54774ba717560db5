/*
 * A plain function screen with its own background colour and nothing else.
 */
package com.talritia.loong.gamefunction;

/**
 * 竞技场。
 */
public class ArenaFunction extends PlainFunction {
    public ArenaFunction(int functionId) {
        super(functionId, 0x503020);
    }
}
