package com.talritia.loong.ui.widget;

import com.sumsharp.loong.image.ImageSet;

/**
 * Supplies the columns of a TabPanel. The panel shows the count, titles, title colours and first subtitles.
 */
public interface ContentProvider {
    Object[] getRankImage(int column);

    ImageSet getImage(int column);

    Object getDataObject(int column);

    Object[] getFrontImage(int column);

    int getColumnCount();

    int getTitleColor(int column);

    String getTitle(int column);

    String getSubTitle1(int column);

    String getSubTitle2(int column);

    int getImageColumnWidth();

    String getValue(int column);

    String getPlayerName(int column);

    String getPlayerLevel(int column);
}
