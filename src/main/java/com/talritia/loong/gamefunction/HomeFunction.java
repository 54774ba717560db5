/*
 * Shows the player's status line and one button per opened function item, and a tap switches to
 * the function of the button it hits. init rebuilds both lists together, so offered and bounds
 * stay index-aligned, and paint and onClick read them by the same index. Items are gathered by
 * position in ascending order. Items that share a position form one row, and a new row starts
 * whenever the position changes.
 */
package com.talritia.loong.gamefunction;

import com.sumsharp.loong.ResolutionHelper;
import com.sumsharp.loong.World;
import com.sumsharp.loong.common.CommonData;
import com.sumsharp.loong.common.Utilities;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.widget.EventParam;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/**
 * 主城：列出已开放的功能入口，点击后转到该功能。Each item position is a row; the items of a row
 * stand left to right in list order.
 */
public class HomeFunction extends GameFunction {
    // the offered items and their buttons, laid out in init (each time home is shown)
    private List<GameFunctionItem> offered = new ArrayList<GameFunctionItem>();

    /**
     * Entry i is the button of offered item i, built by layout from the same list.
     */
    private List<Rectangle> bounds = new ArrayList<Rectangle>();

    public HomeFunction(int functionId) {
        super(functionId);
    }

    /**
     * The function items whose function is opened, in row order.
     */
    public List<GameFunctionItem> getOfferedItems() {
        List<GameFunctionItem> offered = new ArrayList<GameFunctionItem>();
        // Scanning positions in ascending order gives the row order that layout depends on.
        for (int pos = 0; pos < 128; pos++) {
            for (GameFunctionItem item : getGameFunctionItems(pos)) {
                if (isFunctionOpened(item.getId())) {
                    offered.add(item);
                }
            }
        }
        return offered;
    }

    /**
     * The button of each offered item, in design pixels scaled to the screen.
     */
    private static List<Rectangle> layout(List<GameFunctionItem> offered) {
        ResolutionHelper rh = ResolutionHelper.sharedResolutionHelper();
        List<Rectangle> bounds = new ArrayList<Rectangle>();
        // row starts at -1 so that the first item's position change moves it to row 0. Positions
        // that skip values, such as 2 then 5, still take consecutive rows.
        int row = -1;
        int col = 0;
        int pos = -1;
        for (GameFunctionItem item : offered) {
            if (item.getFunctionPosition() != pos) {
                pos = item.getFunctionPosition();
                row++;
                col = 0;
            }
            // For example, the third item of the second row (row 1, col 2) sits at design x 40 +
            // 2*180 = 400 and y 100 + 1*90 = 190, and is 160 by 64; each value is scaled to the
            // screen.
            bounds.add(new Rectangle(rh.toScaledPixel(40 + col * 180), rh.toScaledPixel(100 + row * 90),
                    rh.toScaledPixel(160), rh.toScaledPixel(64)));
            col++;
        }
        return bounds;
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(0x1e3c28);
        g.fillRect(0, 0, World.viewWidth, World.viewHeight);
        g.setFont(Utilities.font);
        g.setColor(0xffff00);
        g.drawString(CommonData.player.name + "  " + CommonData.player.level + "级  铜钱 " + Utilities.getMoneyString(CommonData.player.money)
                + "  天币 " + Utilities.getMoneyString(CommonData.player.currency), 10, 10, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < offered.size(); i++) {
            Rectangle r = bounds.get(i);
            g.setColor(0x3060a0);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(0xffffff);
            g.drawRect(r.x, r.y, r.width, r.height);
            g.drawString(offered.get(i).getName(), r.x + r.width / 2, r.y + (r.height - g.getFont().getHeight()) / 2,
                    Graphics.HCENTER | Graphics.TOP);
        }
    }

    @Override
    public void onClick(EventParam param) {
        for (int i = 0; i < offered.size(); i++) {
            // The first hit in list order wins, and a tap that lands on no button is ignored.
            if (bounds.get(i).containsPoint(param.eventX, param.eventY)) {
                switchToFunction(offered.get(i).getId());
                return;
            }
        }
    }

    @Override
    public void cycle() {
    }

    @Override
    public void init() {
        // These are recomputed each time home is shown, so the buttons match which functions are
        // opened at that moment.
        offered = getOfferedItems();
        bounds = layout(offered);
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isPrepared() {
        return true;
    }
}
