package CylaRo.videoFilter;

import com.faceunity.FURenderer;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

/**
 * The external video filter the engine asks for when it starts capturing: a filter that runs each
 * frame through the FaceUnity renderer.
 */
public class VideoFilterFactoryDemo extends ZegoVideoFilterFactory {

    public enum FilterType {
        /** Frames handed over as memory buffers. */
        FilterType_Mem
    }

    private final FilterType type;
    private final FURenderer mFURenderer;
    private ZegoVideoFilter mFilter = null;

    public VideoFilterFactoryDemo(FilterType type, FURenderer fuRenderer) {
        this.type = type;
        this.mFURenderer = fuRenderer;
    }

    @Override
    public ZegoVideoFilter create() {
        // Only FilterType_Mem makes a filter; each call makes a new one, and only the last is
        // held.
        if (type == FilterType.FilterType_Mem) {
            mFilter = new VideoFilterMemDemo(mFURenderer);
        }
        return mFilter;
    }

    @Override
    public void destroy(ZegoVideoFilter filter) {
        // Only drops the reference; nothing is called on the filter.
        mFilter = null;
    }
}
