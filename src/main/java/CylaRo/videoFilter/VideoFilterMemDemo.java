/*
 * Implements the engine's buffer hand-off. The engine calls allocateAndStart, then for each frame
 * dequeueInputBuffer, getInputBuffer and queueInputBuffer. The queue step copies the frame out of
 * the buffer and passes it through the renderer. The same array is then written into a buffer
 * borrowed from the client. stopAndDeAllocate destroys the client and drops the buffer.
 */
package CylaRo.videoFilter;

import com.faceunity.FURenderer;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.nio.ByteBuffer;

/**
 * A memory-buffer filter: the engine writes a frame into the input buffer, the frame goes through
 * the FURenderer and the result is handed back to the engine's client.
 */
public class VideoFilterMemDemo extends ZegoVideoFilter {
    private final FURenderer mFURenderer;
    private Client mClient = null;
    private ByteBuffer mInputBuffer = null;

    public VideoFilterMemDemo(FURenderer fuRenderer) {
        mFURenderer = fuRenderer;
    }

    @Override
    public void allocateAndStart(Client client) {
        mClient = client;
    }

    @Override
    public void stopAndDeAllocate() {
        if (mClient != null) {
            mClient.destroy();
            mClient = null;
        }
        mInputBuffer = null;
    }

    @Override
    public int supportBufferType() {
        return BUFFER_TYPE_MEM;
    }

    @Override
    public int dequeueInputBuffer(int width, int height, int stride) {
        // Only one buffer exists, which is why index 0 is always returned. It is reallocated only
        // when too small: stride 720 and height 1280 need 921600 bytes.
        if (mInputBuffer == null || mInputBuffer.capacity() < stride * height) {
            mInputBuffer = ByteBuffer.allocateDirect(stride * height);
        }
        return 0;
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return mInputBuffer;
    }

    @Override
    public void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp_100n) {
        // Frames that arrive before allocateAndStart or after stopAndDeAllocate are dropped.
        if (mClient == null) {
            return;
        }
        // Reads exactly stride * height bytes, even if the buffer kept from a larger frame has
        // more capacity.
        byte[] frame = new byte[stride * height];
        mInputBuffer.position(0);
        mInputBuffer.get(frame);
        mFURenderer.onDrawFrame(frame, width, height);

        // A negative index means the client has no buffer free, and this frame is not passed on.
        int index = mClient.dequeueInputBuffer(width, height, stride);
        if (index >= 0) {
            ByteBuffer dst = mClient.getInputBuffer(index);
            dst.position(0);
            dst.put(frame);
            mClient.queueInputBuffer(index, width, height, stride, timestamp_100n);
        }
    }
}
