package com.talritia.loong.ui;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.GridPanelItems;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.sumsharp.loong.LoongActivity;
import com.sumsharp.loong.ResolutionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * The UI over the game's scene: the pushed UIContainers, bottom to top, and the message dialogs above them.
 */
public class UIPanel {
    private final List<UIContainer> containers = new CopyOnWriteArrayList<UIContainer>();
    private final List<MessageDialogue> dialogs = new CopyOnWriteArrayList<MessageDialogue>();
    private Widget pressed;

    public void pushUI(UIContainer ui) {
        ui.panel = this;
        containers.add(ui);
    }

    void removeUI(UIContainer ui) {
        containers.remove(ui);
    }

    public UIContainer findUIContainer(String id) {
        for (UIContainer ui : containers) {
            if (id.equals(ui.id)) {
                return ui;
            }
        }
        return null;
    }

    public void pushMessageDialog(MessageDialogue md) {
        md.panel = this;
        dialogs.add(md);
    }

    void removeDialog(MessageDialogue md) {
        dialogs.remove(md);
    }

    public void clearMessageDialogue() {
        dialogs.clear();
    }

    /**
     * @return true when the scene shows: no container is pushed or the top one is transparent
     */
    public boolean isTransparent() {
        return containers.isEmpty() || containers.get(containers.size() - 1).isTransparent();
    }

    /**
     * Shows or hides the four HUD parts. This panel draws no HUD, so there is nothing to show or hide.
     */
    public void switchUIStatus(boolean a, boolean b, boolean c, boolean d) {
    }

    /**
     * Lets the four HUD parts take touches or not. This panel has no HUD, so there is nothing to switch.
     */
    public void switchUIEnable(boolean a, boolean b, boolean c, boolean d) {
    }

    public void paint(Graphics g) {
        for (UIContainer ui : containers) {
            ui.paint(g);
        }
        for (MessageDialogue md : dialogs) {
            md.paint(g);
        }
    }

    /**
     * Hands a touch to the top dialog (which takes every touch; a closable one closes on a release outside
     * it), else to the widget of the topmost container under the point: 32768 press, 32769 release, and 3
     * click when the release follows a press on the same widget.
     *
     * @param event 32768 down or 32769 up
     * @param x     screen pixels
     * @return true when the UI took the touch
     */
    public boolean handleTouch(int event, int x, int y) {
        Widget w = null;
        boolean taken = !dialogs.isEmpty();
        if (taken) {
            MessageDialogue md = dialogs.get(dialogs.size() - 1);
            w = md.widgetAt(x, y);
            if (w == null && event == 32769 && md.closable) {
                md.close();
            }
        } else {
            for (int i = containers.size() - 1; i >= 0 && w == null; i--) {
                w = containers.get(i).widgetAt(x, y);
            }
        }
        EventParam p = new EventParam();
        p.eventX = p.pointX = x;
        p.eventY = p.pointY = y;
        if (event == 32768) {
            pressed = w;
            if (w != null) {
                w.handleEvent(new Event(32768, p));
            }
        } else if (pressed != null) {
            Widget down = pressed;
            pressed = null;
            down.handleEvent(new Event(32769, p));
            if (down == w) {
                w.handleEvent(new Event(3, p));
            }
            return true;
        }
        return taken || w != null;
    }

    /**
     * @return the bytes of assets/forms/<name>, or null when it cannot be read
     */
    public byte[] loadForm(String name) {
        try (InputStream in = LoongActivity.instance.getAssets().open("forms/" + name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public UIContainer createFromFile(String formName, String id) {
        return createFromFile(loadForm(formName), id, null);
    }

    /**
     * Parses a form. The form format: UTF-8 text, one item a line; blank lines and lines starting with # are
     * skipped. The first line is the container (drawn as a framed panel, not transparent unless the word is
     * given):
     *     id x y width height [transparent]
     * Each further line is a widget, placed from the container's top-left corner:
     *     type id x y width height [title: the rest of the line]
     * type is one of: widget (a box with a centred title), button, label (left-aligned title), colorlabel,
     * tabpanel, imageviewer, grid (GridPanelItems), close (a button that closes the form).
     * Numbers are design pixels (800 x 480), scaled with ResolutionHelper. A widget's background image is
     * stretched to its box. Later lines are drawn on top and take touches first.
     *
     * @param id    the container's id instead of the form's, or null
     * @param bound the container's bounds in screen pixels instead of the form's, or null
     */
    public UIContainer createFromFile(byte[] data, String id, Rectangle bound) {
        final UIContainer con = new UIContainer(id, null, "");
        boolean first = true;
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+", 7);
            if (first) {
                first = false;
                con.id = id != null ? id : f[0];
                con.setStyle(Widget.STYLE_NORMAL);
                con.setSizeMode(Widget.SIZEMODE_RELATIVE);
                con.setBound(bound != null ? bound : rect(f, 1));
                con.setTransparent(f.length > 5 && f[5].equals("transparent"));
                continue;
            }
            String title = f.length > 6 ? f[6] : "";
            Widget w;
            if (f[0].equals("button") || f[0].equals("close")) {
                w = new Button(f[1], title);
            } else if (f[0].equals("label")) {
                w = new Label(title);
            } else if (f[0].equals("colorlabel")) {
                w = new ColorLabel(title);
            } else if (f[0].equals("tabpanel")) {
                w = new TabPanel(f[1]);
            } else if (f[0].equals("imageviewer")) {
                w = new ImageViewer(f[1]);
            } else if (f[0].equals("grid")) {
                w = new GridPanelItems(f[1]);
            } else {
                w = new Widget(f[1], title, Widget.STYLE_NONE);
            }
            if (f[0].equals("close")) {
                w.addEventHandler(new EventHandler() {
                    @Override
                    public boolean handleEvent(Event e) {
                        if (e.event == 3) {
                            con.close();
                        }
                        return e.event == 3;
                    }
                });
            }
            w.id = f[1];
            w.setScaled(true);
            con.addChild(w, rect(f, 2));
        }
        return con;
    }

    private static Rectangle rect(String[] f, int n) {
        ResolutionHelper rh = ResolutionHelper.sharedResolutionHelper();
        return new Rectangle(rh.toScaledPixel(Integer.parseInt(f[n])), rh.toScaledPixel(Integer.parseInt(f[n + 1])),
                rh.toScaledPixel(Integer.parseInt(f[n + 2])), rh.toScaledPixel(Integer.parseInt(f[n + 3])));
    }
}
