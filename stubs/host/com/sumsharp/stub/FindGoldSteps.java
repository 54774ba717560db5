package com.sumsharp.stub;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sumsharp.loong.common.CommonComponent;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.TotalPlayerInfo;
import com.talritia.loong.ui.UIPanel;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Widget;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Part of the README's start (not part of the game): from home, the find gold and escort steps
 * against the sample data, a picture of the screen after each under target/findgold-*.png.
 */
class FindGoldSteps {
    static void run(View view) throws Exception {
        tap(view, 480, 222); // 天界寻宝, the third button of the second row
        waitFor(() -> GameFunction.getFindGold().findInfo(2001) != null);
        frames(50);
        StartGame.Run.save(view, "target/findgold-1-track.png");

        tapConvoy(view, 2002);
        waitFor(() -> GameFunction.getFindGold().findInfo(2002).detail != null);
        frames(2);
        StartGame.Run.save(view, "target/findgold-2-detail.png");
        tap(view, 5, 475); // outside: closes the dialog
        tapConvoy(view, 2003);
        frames(2);
        StartGame.Run.save(view, "target/findgold-3-detail-no-loot.png");
        tap(view, 5, 475);

        tap(view, widget("everydayActivityFindGold", "xuanbaoid"));
        waitFor(() -> CommonComponent.getUIPanel().findUIContainer("frmEverydayGiveTreasure") != null);
        frames(2);
        StartGame.Run.save(view, "target/findgold-4-escort.png");

        tap(view, widget("frmEverydayGiveTreasure", "btnRefresh"));
        frames(1);
        StartGame.Run.save(view, "target/findgold-5-refresh-confirm.png");
        tap(view, button(topDialog(), 0));
        Thread.sleep(300);
        frames(3);
        StartGame.Run.save(view, "target/findgold-6-refreshed.png");

        tap(view, widget("frmEverydayGiveTreasure", "btnSongbao"));
        waitFor(() -> CommonComponent.getUIPanel().findUIContainer("frmEverydayGiveTreasure") == null);
        frames(2);
        StartGame.Run.save(view, "target/findgold-7-sent.png");

        frames(30);
        tapConvoy(view, 2001);
        tap(view, button(topDialog(), 0)); // 掠夺
        System.out.println("after loot: " + GameFunction.getCurrentFunction().getClass().getSimpleName());
        waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getFindGold());
        frames(2);
        System.out.println("back in " + GameFunction.getCurrentFunction().getClass().getSimpleName());
        tap(view, widget("everydayActivityFindGold", "exit"));
        frames(2);
        StartGame.Run.save(view, "target/findgold-8-home.png");
        System.out.println("after exit: " + GameFunction.getCurrentFunction().getClass().getSimpleName());
    }

    interface Check {
        boolean ok();
    }

    private static void waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            Thread.sleep(20);
            StartGame.Run.frame();
        }
    }

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            StartGame.Run.frame();
        }
    }

    private static Widget widget(String container, String id) {
        return CommonComponent.getUIPanel().findUIContainer(container).findWidget(id);
    }

    @SuppressWarnings("unchecked")
    private static Widget topDialog() throws Exception {
        Field f = UIPanel.class.getDeclaredField("dialogs");
        f.setAccessible(true);
        List<Widget> dialogs = (List<Widget>) f.get(CommonComponent.getUIPanel());
        return dialogs.get(dialogs.size() - 1);
    }

    /** The n-th button of a dialog, left to right. */
    private static Widget button(Widget dialog, int n) {
        for (int x = dialog.getX(); x < dialog.getX() + dialog.getWidth(); x += 4) {
            Widget w = dialog.widgetAt(x, dialog.getY() + dialog.getHeight() - 20);
            if (w instanceof Button && n-- == 0) {
                return w;
            }
            if (w instanceof Button) {
                x = w.getX() + w.getWidth();
            }
        }
        throw new IllegalStateException("no button " + n);
    }

    private static void tapConvoy(View view, int id) {
        TotalPlayerInfo info = GameFunction.getFindGold().findInfo(id);
        tap(view, info.bound.x + info.bound.width / 2, info.bound.y + info.bound.height / 2);
    }

    private static void tap(View view, Widget w) {
        tap(view, w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
    }

    private static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
