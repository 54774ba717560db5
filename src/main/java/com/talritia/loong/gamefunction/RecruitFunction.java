package com.talritia.loong.gamefunction;

/**
 * 招募。
 */
public class RecruitFunction extends PlainFunction {
    public RecruitFunction(int functionId) {
        super(functionId, 0x402850);
    }
}
