/*
 * Starts the game on Android: it puts the screen size into World, builds the functions with the
 * logo as current, shows the view and opens the server connection. While the activity is resumed,
 * the view posts itself on its own queue and runs one frame at a time. Each frame times itself,
 * cycles the current function, the action manager and the floating texts, asks for a redraw, then
 * posts itself again. Pausing removes the pending frame, and destroying the activity closes the
 * connection.
 */
package com.sumsharp.loong;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.sumsharp.loong.common.CommonComponent;
import com.sumsharp.loong.net.Connection;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.ui.widget.EventParam;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏入口：设定屏幕大小，建立各功能，连接服务器，运行主循环。
 */
public class LoongActivity extends Activity {
    /**
     * Set in onCreate; Utilities reads it to look up localized strings.
     */
    public static LoongActivity instance;

    // 每帧毫秒数
    private static final int FRAME_TIME = 40;

    private GameView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        World.viewWidth = dm.widthPixels;
        World.viewHeight = dm.heightPixels;
        GameFunction.initFunctions();
        GameFunction.setCurrGameFunction(GameFunction.getLogo());
        view = new GameView(this);
        setContentView(view);
        Connection.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the clock, so the first frame after a pause does not count the paused time as
        // elapsed.
        view.last = SystemClock.uptimeMillis();
        view.post(view);
    }

    @Override
    protected void onPause() {
        // Stops the frame loop; onResume posts it again.
        view.removeCallbacks(view);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Connection.close();
        super.onDestroy();
    }

    /**
     * Runs a frame every FRAME_TIME ms: cycle, then paint; hands touches to the UI panel, else to
     * the current function.
     */
    private static class GameView extends View implements Runnable {
        /**
         * Uptime of the previous frame, from which World.lastRunTime is derived.
         */
        long last;

        GameView(Context context) {
            super(context);
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Measured, not assumed: a frame that comes late may report 55 ms instead of 40, and
            // the action manager and StringFlying advance by that amount.
            World.lastRunTime = now - last;
            last = now;
            GameFunction.cycleFunction();
            JGActionManager.sharedJGActionManager().update((int) World.lastRunTime);
            World.cycleMotionEffects();
            invalidate();
            // Scheduled after this frame's work, so frames come at FRAME_TIME plus that work's
            // time, not on a fixed grid.
            postDelayed(this, FRAME_TIME);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Graphics g = new Graphics(canvas);
            // Paint order sets the layering: the function first, then the UI panel when shown,
            // then the floating texts on top.
            GameFunction.paintFunction(g);
            if (GameFunction.isShowUI()) {
                CommonComponent.getUIPanel().paint(g);
            }
            World.paintMotionEffects(g);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            EventParam param = new EventParam();
            param.eventX = param.pointX = x;
            param.eventY = param.pointY = y;
            GameFunction current = GameFunction.getCurrentFunction();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The panel sees the touch first, and the current function gets it only when
                // handleTouch returns false. On an up, the function gets both onActionUp and
                // onClick, so every release it receives counts as a click.
                if (!CommonComponent.getUIPanel().handleTouch(32768, x, y)) {
                    current.onActionDown(param);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!CommonComponent.getUIPanel().handleTouch(32769, x, y)) {
                    current.onActionUp(param);
                    current.onClick(param);
                }
            }
            // Consumes every event, including moves, so the rest of the gesture keeps arriving.
            return true;
        }
    }
}
