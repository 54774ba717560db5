/*
 * Shows an image set frame, optionally over a background image, centred in the widget or anchored
 * to its bottom centre when STYLE_ANCHOR_BOTTOM is set, with an optional decoration image on top.
 * Border and background painting are suppressed; the background image is drawn only inside
 * paintWidget.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.sumsharp.loong.World;
import com.sumsharp.loong.image.ImageSet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageViewer extends Widget {

    private ImageSet image;

    private Image decoration = null;

    @Override
    public void release() {
        super.release();
    }

    public ImageViewer(String id) {
        super(id, "", Widget.STYLE_NORMAL);
    }

    @Override
    public void paintWidget(Graphics g) {
        int dx = getX() + getWidth() / 2;
        int dy = getY() + getHeight() / 2;

        // 锚点默认是中间
        int anchor = Graphics.HCENTER | Graphics.VCENTER;
        // With the bottom anchor, a widget at y 50 with height 60 draws at y 110 instead of 80.
        if (testStyleFlag(STYLE_ANCHOR_BOTTOM)) {
            // 锚点是底部
            dy = getY() + getHeight();
            anchor = Graphics.BOTTOM | Graphics.HCENTER;
        }

        if (backgroudImage != null) {
            if (parent != null) {
                parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
            } else {
                g.setClip(getX(), getY(), getWidth(), getHeight());
            }
            g.drawImage(backgroudImage, dx, dy, anchor);
        }

        if (image != null) {
            if (parent != null) {
                // With a parent the frame is clipped 2 pixels in from the top-left and 1 from the
                // bottom-right; without one it uses the full widget area.
                parent.clip(g, new Rectangle(getX() + 2, getY() + 2, getWidth() - 3, getHeight() - 3));
            } else {
                g.setClip(getX(), getY(), getWidth(), getHeight());
            }

            image.drawFrame(g, 0, dx, dy, 0, anchor);
        }

        if (decoration != null) {
            // 装饰图不受控件区域裁剪
            g.setClip(0, 0, World.viewWidth, World.viewHeight);
            g.drawImage(decoration, getX() + 5, getY() + 8, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    @Override
    public void paintBorder(Graphics g) {
        // 这个界面不需要绘制边框
    }

    @Override
    public void paintBackground(Graphics g) {
        // 不绘制背景
    }

    @Override
    public void setbackgroudImage(String name) {
        super.setbackgroudImage(name);
        // The flag set by the base setter is cleared again; the image itself is still drawn by
        // paintWidget while paintBackground stays empty.
        hasBackgroudImage = false;
    }

    public ImageSet getImage() {
        return image;
    }

    public void setImage(ImageSet image) {
        this.image = image;
    }

    public void setDecoration(Image decoration) {
        this.decoration = decoration;
    }

}
