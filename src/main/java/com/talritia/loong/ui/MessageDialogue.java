package com.talritia.loong.ui;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.sumsharp.loong.World;
import com.sumsharp.loong.common.CommonComponent;
import com.sumsharp.loong.common.Utilities;

import javax.microedition.lcdui.Graphics;

/**
 * A box with wrapped text and a row of buttons, shown above every UI container once pushed with
 * UIPanel.pushMessageDialog. It takes every touch while it is the top dialog.
 */
public class MessageDialogue extends Composite {
    public static final int MSG_BUTTON_OK = 1;
    public static final int MSG_BUTTON_CANCEL = 2;

    UIPanel panel;
    final boolean closable;
    private MsgButtonHandler handler;
    private final StringDraw text;

    /**
     * @param closable true: a button press or a tap outside closes it; false: it stays until close()
     * @param buttons  MSG_BUTTON_* flags, 0 for none
     */
    public MessageDialogue(String id, String text, boolean closable, int buttons, MsgButtonHandler handler) {
        this.id = id;
        this.closable = closable;
        this.handler = handler;
        setStyle(STYLE_NORMAL);
        setSizeMode(SIZEMODE_RELATIVE);
        if ((buttons & MSG_BUTTON_OK) != 0) {
            addButton("确定", MSG_BUTTON_OK);
        }
        if ((buttons & MSG_BUTTON_CANCEL) != 0) {
            addButton("取消", MSG_BUTTON_CANCEL);
        }
        int w = World.viewWidth * 3 / 5;
        this.text = new StringDraw(text, w - 2 * pad(), -1);
        layout(w, this.text.getTotalHeight());
    }

    /**
     * Pushes a message with an OK button.
     */
    public static MessageDialogue openSystemMsg(String id, String text, MsgButtonHandler handler) {
        return open(new MessageDialogue(id, text, true, MSG_BUTTON_OK, handler));
    }

    /**
     * Pushes a question with OK and Cancel buttons.
     */
    public static MessageDialogue openConfirm(String id, String text, MsgButtonHandler handler) {
        return open(new MessageDialogue(id, text, true, MSG_BUTTON_OK | MSG_BUTTON_CANCEL, handler));
    }

    private static MessageDialogue open(MessageDialogue md) {
        md.adjustPosition();
        CommonComponent.getUIPanel().pushMessageDialog(md);
        return md;
    }

    static int pad() {
        return Utilities.font.getHeight() / 2;
    }

    void addButton(String word, final int value) {
        Button b = new Button("", word);
        b.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                if (e.event != 3) {
                    return false;
                }
                if (closable) {
                    close();
                }
                if (handler != null) {
                    handler.buttonPressed(value);
                }
                return true;
            }
        });
        addChild(b);
    }

    /**
     * Sizes the box to the given width and content height, with the buttons in a centred row below.
     */
    void layout(int w, int contentH) {
        int pad = pad();
        int n = children.size();
        int bh = Utilities.font.getHeight() * 3 / 2;
        int bw = n == 0 ? 0 : Math.min(w / 3, (w - pad * (n + 1)) / n);
        int bx = (w - n * bw - (n - 1) * pad) / 2;
        for (int i = 0; i < n; i++) {
            children.get(i).setBound(new Rectangle(bx + i * (bw + pad), 2 * pad + contentH, bw, bh));
        }
        setBound(new Rectangle(bound.x, bound.y, w, 2 * pad + contentH + (n > 0 ? bh + pad : 0)));
    }

    /**
     * Centres the box on the screen.
     */
    public void adjustPosition() {
        bound.x = (World.viewWidth - bound.width) / 2;
        bound.y = (World.viewHeight - bound.height) / 2;
    }

    public void setButtonHandler(MsgButtonHandler handler) {
        this.handler = handler;
    }

    public void close() {
        if (panel != null) {
            panel.removeDialog(this);
        }
    }

    @Override
    public void paintWidget(Graphics g) {
        g.setFont(Utilities.font);
        text.draw(g, getX() + pad(), getY() + pad(), ftColor);
    }
}
