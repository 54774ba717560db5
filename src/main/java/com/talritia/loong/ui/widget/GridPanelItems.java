/*
 * Draws one grid slot widget that accepts drops. In icon mode it paints a locked or empty slot
 * background, a highlight border when selected, the icon frame and a count number, and in any mode
 * a small caption and an optional decoration image. The three slot images are fetched from the
 * image manager at construction and given back in release. The decoration image is fetched lazily
 * on the first paint after its name is set and dropped whenever the name changes. Each layer sets
 * its own clip, through the parent when there is one, so the order of steps in paintWidget decides
 * which layers may spill past the slot bounds.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.sumsharp.loong.common.Tool;
import com.sumsharp.loong.common.Utilities;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GridPanelItems extends Widget {
    /**
     * Slot background drawn instead of itembg when getIsClose() is true, and only in icon mode.
     */
    private Image itembg_locked;

    // 物品框背景
    private Image itembg;
    // 物品框背景选中
    private Image griditem_border_sel;

    /**
     * Package-visible lock flag; true makes icon mode paint the locked background instead of the
     * empty one.
     */
    boolean isClose;

    // 界面的修饰图标 比如装备的花边等
    String decorationIcon;
    /**
     * Loaded on demand in paintWidget from decorationIcon and reset to null by setDecorationIcon,
     * so null here with a non-null name means it has not been fetched yet.
     */
    private Image decorationImg = null;

    // 显示数目
    private int count = 0;

    // 显示模式
    private int showMode;

    public GridPanelItems(String id) {
        // 物品框默认是一个可以接受拖放的对象
        super(id);
        setStyle(STYLE_DROP_TARGET);

        initImage();
    }

    private void initImage() {
        itembg_locked = ImageManager.getImage("beibaoge_suo");
        itembg = ImageManager.getImage("beibaogekong");
        griditem_border_sel = ImageManager.getImage("griditem_border_sel");
    }

    @Override
    public void release() {
        super.release();
        if (decorationImg != null) {
            decorationImg.release();
        }
        // Slot images are given back by name, matching the three names loaded in initImage.
        ImageManager.releaseImage(itembg_locked.getName());
        ImageManager.releaseImage(itembg.getName());
        ImageManager.releaseImage(griditem_border_sel.getName());
    }

    @Override
    public void paintWidget(Graphics g) {
        if (parent != null) {
            // The clip is widened by 5 pixels on each side, so a 40x40 slot at (100, 100) may draw
            // from (95, 95) to (145, 145).
            parent.clip(g, new Rectangle(getX() - 5, getY() - 5, getWidth() + 10, getHeight() + 10));
        } else {
            g.setClip(getX(), getY(), getWidth(), getHeight());
        }

        if (showMode == GridPanel.MODE_ICON) {
            if (getIsClose()) {
                g.drawImage(itembg_locked, getX() + (getWidth() >> 1), getY() + (getHeight() >> 1),
                        Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(itembg, getX() + (getWidth() >> 1), getY() + (getHeight() >> 1), Graphics.HCENTER
                        | Graphics.VCENTER);
            }

            if (isSelected()) {
                g.drawImage(griditem_border_sel, getX() + (getWidth() >> 1), getY() + (getHeight() >> 1), Graphics.HCENTER
                        | Graphics.VCENTER);
            }
        }

        if (backgroudImageSet != null && showMode == GridPanel.MODE_ICON) {
            // The icon is centred in the slot and shifted one pixel right and down while selected,
            // e.g. a 40x40 slot at (100, 100) draws at (120, 120), or (121, 121) when selected.
            int dy = getY() + (getHeight() >> 1);
            int dx = getX() + (getWidth() >> 1);

            if (isSelected()) {
                dy++;
                dx++;
            }
            // 绘制图标
            backgroudImageSet.drawFrame(g, 0, dx, dy, 0, Graphics.HCENTER | Graphics.VCENTER);
        }

        // The caption uses the small font at the bottom centre, 2 pixels above the slot edge, and
        // the previous font is restored afterwards so later painting is unaffected.
        if (title != null && !title.equals("")) {
            Font bkFont = g.getFont();
            g.setFont(Utilities.fontSmall);

            Tool.draw3DString(g, title, getX() + getWidth() / 2, getY() + getHeight() - 2, ftColor, bgColor,
                    Graphics.BOTTOM | Graphics.HCENTER);
            g.setFont(bkFont);
        }

        if (decorationIcon != null) {
            if (decorationImg == null) {
                // 图形资源没有实际加载，在实际绘制的时候加载
                decorationImg = ImageManager.getImage(decorationIcon);
            }

            if (decorationImg != null) {
                // 扩大裁剪区域，让修饰图标可以超出物品框
                if (parent != null) {
                    // The clip grows by 15 pixels left and top and 25 right and bottom, so a 40x40
                    // slot at (100, 100) allows drawing from (85, 85) to (165, 165).
                    parent.clip(g, new Rectangle(getX() - 15, getY() - 15, getWidth() + 40, getHeight() + 40));
                } else {
                    g.setClip(getX() - 15, getY() - 15, getWidth() + 40, getHeight() + 40);
                }

                g.drawImage(decorationImg, getX() - 3, getY() - 3, Graphics.LEFT | Graphics.TOP);
            }
        }

        // A zero or negative count hides the number; the clip is narrowed back to the slot so the
        // number, anchored 3 pixels in from the bottom-right corner, cannot spill out as the
        // decoration may.
        if (count > 0 && showMode == GridPanel.MODE_ICON) {
            int countx = getX() + getWidth() - 3;
            int county = getY() + getHeight() - 3;

            if (parent != null) {
                parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
            } else {
                g.setClip(getX(), getY(), getWidth(), getHeight());
            }

            Tool.draw3DString(g, String.valueOf(count), countx, county, 0xffffff, 0x000000, Graphics.BOTTOM
                    | Graphics.RIGHT);
        }
    }

    @Override
    public void paintBorder(Graphics g) {
        // Enabled and disabled slots share the red colour and differ only in passing 1 or 0 as the
        // fifth argument of drawBlurRect.
        g.setColor(0xffff0000);
        if (isEnabled()) {
            Tool.drawBlurRect(g, getX(), getY(), getWidth(), getHeight(), 1, true, false);
        } else {
            Tool.drawBlurRect(g, getX(), getY(), getWidth(), getHeight(), 0, true, false);
        }
    }

    public void setIsClose(boolean isC) {
        isClose = isC;
    }

    public boolean getIsClose() {
        return isClose;
    }

    /**
     * @return the decorationIcon
     */
    public String getDecorationIcon() {
        return decorationIcon;
    }

    /**
     * @param decorationIcon
     *            the decorationIcon to set
     */
    public void setDecorationIcon(String decorationIcon) {
        this.decorationIcon = decorationIcon;
        // The old decoration image is released and cleared so the next paint loads the image for
        // the new name.
        ImageManager.releaseImage(decorationImg);
        decorationImg = null;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 获取显示模式
     */
    public int getShowMode() {
        return showMode;
    }

    /**
     * 设置显示模式
     */
    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

}
