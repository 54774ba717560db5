package com.talritia.loong.graphics.sprite;

import android.graphics.PointF;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.sumsharp.loong.ResolutionHelper;

import javax.microedition.lcdui.Graphics;

/**
 * A frame's image placed at a position in design points and turned around its centre.
 */
public class JGSprite {
    private final JGSpriteFrame frame;
    private final PointF position = new PointF();
    private float rotation;

    private JGSprite(JGSpriteFrame frame) {
        this.frame = frame;
    }

    public static JGSprite create(JGSpriteFrame frame) {
        return new JGSprite(frame);
    }

    /** Starts the action on this sprite; JGActionManager steps it from then on. */
    public void runAction(JGAction action) {
        action.startWithTarget(this);
        JGActionManager.sharedJGActionManager().addAction(action);
    }

    public void setPosition(PointF point) {
        position.set(point);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation % 360;
    }

    /** Draws the image centred on the position, converted back to screen pixels. */
    public void visit(Graphics g) {
        ResolutionHelper helper = ResolutionHelper.sharedResolutionHelper();
        g.drawRotatedImage(frame.getImage(), helper.toScaledPixel(Math.round(position.x)),
                helper.toScaledPixel(Math.round(position.y)), rotation);
    }
}
