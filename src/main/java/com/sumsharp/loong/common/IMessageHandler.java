package com.sumsharp.loong.common;

import com.sumsharp.loong.net.UWAPSegment;

/**
 * Receives the server's segments once registered with CommonProcessor.
 */
public interface IMessageHandler {
    boolean handleSegment(UWAPSegment segment);
}
