// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoavkit2.videofilter;

import java.nio.ByteBuffer;

/**
 * An external filter: the engine writes each captured frame into the filter's input buffer and
 * the filter hands the processed frame to the engine's Client.
 */
public abstract class ZegoVideoFilter {
    public static final int BUFFER_TYPE_MEM = 1;

    /** The engine's side: where processed frames go. */
    public interface Client {
        int dequeueInputBuffer(int width, int height, int stride);

        ByteBuffer getInputBuffer(int index);

        void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp_100n);

        void destroy();
    }

    public abstract void allocateAndStart(Client client);

    public abstract void stopAndDeAllocate();

    public abstract int supportBufferType();

    public abstract int dequeueInputBuffer(int width, int height, int stride);

    public abstract ByteBuffer getInputBuffer(int index);

    public abstract void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp_100n);
}
