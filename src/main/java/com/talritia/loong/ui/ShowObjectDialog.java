package com.talritia.loong.ui;

import com.sumsharp.loong.World;
import com.sumsharp.loong.common.CommonData;

import javax.microedition.lcdui.Graphics;

/**
 * A dialog near a touch point showing the tip of an IShowable object and a button per given word. A tap
 * outside closes it.
 */
public class ShowObjectDialog extends MessageDialogue {
    private final IShowable object;
    private final int width;
    private ShowObjectTip tip;

    /**
     * @param object      the object; its tip is shown when it is an IShowable
     * @param width       box width in pixels, -1 to fit the tip
     * @param button      the value the word buttons report
     * @param buttonIds   values reported instead by the first buttons, one each
     * @param buttonTexts the words of the buttons
     * @param x           the box's corner, moved as needed to stay on the screen
     */
    public ShowObjectDialog(String id, Object object, int width, int button, int[] buttonIds, String[] buttonTexts,
            int x, int y, MsgButtonHandler handler) {
        super(id, "", true, 0, handler);
        this.object = object instanceof IShowable ? (IShowable) object : null;
        this.width = width;
        for (int i = 0; i < buttonTexts.length; i++) {
            addButton(buttonTexts[i], i < buttonIds.length ? buttonIds[i] : button);
        }
        bound.x = x;
        bound.y = y;
        update();
    }

    private void update() {
        if (tip != null) {
            tip.release();
        }
        tip = object == null ? new ShowObjectTip() : object.toTip(CommonData.player);
        if (object != null) {
            object.setNeedUpdate(false);
        }
        layout(width > 0 ? width : Math.max(tip.getWidth() + 2 * pad(), World.viewWidth / 4), tip.getHeight());
        bound.x = Math.max(0, Math.min(bound.x, World.viewWidth - bound.width));
        bound.y = Math.max(0, Math.min(bound.y, World.viewHeight - bound.height));
    }

    @Override
    public void close() {
        super.close();
        tip.release();
    }

    @Override
    public void paint(Graphics g) {
        if (object != null && object.isNeedUpdate()) {
            update();
        }
        super.paint(g);
    }

    @Override
    public void paintWidget(Graphics g) {
        tip.paint(g, getX() + pad(), getY() + pad());
    }
}
