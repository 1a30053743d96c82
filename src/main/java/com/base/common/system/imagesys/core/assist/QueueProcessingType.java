package com.base.common.system.imagesys.core.assist;

/**
 * Order in which queued image loads run: FIFO oldest first, LIFO newest first.
 */
public enum QueueProcessingType {
    FIFO, LIFO
}
