/*
 * Draws each tab as a filled, framed cell, with the chosen one lighter, and turns a click inside a
 * cell into a tab event. setContentProvider stores the provider and copies its titles, first
 * subtitles and title colours into arrays through refresh. paintWidget and handleEvent read only
 * those arrays, so later provider changes show only after another refresh. Until a provider is
 * set, titles is empty, so nothing is drawn and clicks send no tab event.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A row of tabs (a column of them when taller than wide), one per column of its ContentProvider, each showing
 * its title in its title colour over its first subtitle. A tap on tab n sends event 8 (9 when n was already
 * chosen) with n in param.eventX.
 */
public class TabPanel extends Widget {
    private ContentProvider provider;
    private String[] titles = new String[0];
    private String[] subTitles;
    private int[] colors;
    /**
     * Index of the chosen tab; starts at 0.
     */
    private int current;

    public TabPanel(String id) {
        super(id, "", STYLE_NORMAL);
    }

    public void setContentProvider(ContentProvider provider) {
        this.provider = provider;
        refresh();
    }

    /**
     * Reads the columns from the provider again.
     */
    public void refresh() {
        // Throws NullPointerException if called before a provider is set.
        int n = provider.getColumnCount();
        titles = new String[n];
        subTitles = new String[n];
        colors = new int[n];
        for (int i = 0; i < n; i++) {
            titles[i] = provider.getTitle(i);
            subTitles[i] = provider.getSubTitle1(i);
            colors[i] = provider.getTitleColor(i);
        }
        // Keeps current a valid index: with 3 columns and current 4 it goes back to 0.
        if (current >= n) {
            current = 0;
        }
    }

    private Rectangle cell(int i) {
        int n = titles.length;
        // Splits the bounds into n equal cells, across when wide and down when tall. For a
        // 300-wide panel with 3 tabs, tab 1 starts at x+100 and is 100 wide. Callers only reach
        // this inside loops over titles, so n is never 0 here.
        return getWidth() >= getHeight()
                ? new Rectangle(getX() + getWidth() * i / n, getY(), getWidth() / n, getHeight())
                : new Rectangle(getX(), getY() + getHeight() * i / n, getWidth(), getHeight() / n);
    }

    @Override
    public void paintWidget(Graphics g) {
        Font f = getFont();
        g.setFont(f);
        for (int i = 0; i < titles.length; i++) {
            Rectangle r = cell(i);
            g.setColor(i == current ? 0x806040 : 0x403020);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(0xc0a060);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            // Puts the title just above the cell's middle and the subtitle just below it: a
            // 40-high cell with a 16-high font puts the title at r.y+4 and the subtitle at r.y+20.
            int y = r.y + r.height / 2 - f.getHeight();
            g.setColor(colors[i]);
            g.drawString(titles[i], r.x + r.width / 2, y, Graphics.TOP | Graphics.HCENTER);
            g.setColor(ftColor);
            g.drawString(subTitles[i], r.x + r.width / 2, y + f.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
    }

    @Override
    public boolean handleEvent(Event e) {
        // Handlers see the click first, then receive event 8 or 9 through the same super call.
        boolean taken = super.handleEvent(e);
        if (e.event == 3) {
            for (int i = 0; i < titles.length; i++) {
                if (cell(i).containsPoint(e.param.eventX, e.param.eventY)) {
                    EventParam p = new EventParam();
                    p.eventX = i;
                    // Compared before current changes, so a second tap on the chosen tab reports
                    // 9.
                    int event = i == current ? 9 : 8;
                    current = i;
                    // The result is true when either the click or the tab event was taken.
                    return super.handleEvent(new Event(event, p)) | taken;
                }
            }
        }
        return taken;
    }
}
