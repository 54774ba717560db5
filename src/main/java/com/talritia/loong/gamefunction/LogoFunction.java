/*
 * Shows a black screen with a connecting hint. A tap still goes home, as in any plain function.
 */
package com.talritia.loong.gamefunction;

/**
 * 标志画面：启动后、登录回复到达前显示。
 */
public class LogoFunction extends PlainFunction {
    public LogoFunction(int functionId) {
        super(functionId, 0);
    }

    @Override
    String getHint() {
        return "正在连接服务器……";
    }
}
