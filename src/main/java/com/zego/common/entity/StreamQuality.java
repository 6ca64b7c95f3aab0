package com.zego.common.entity;

/**
 * The latest quality figures of a stream, as display text.
 */
public class StreamQuality {
    /**
     * Each figure is kept as the text given; nothing is parsed.
     */
    private String fps;
    private String bitrate;
    private String resolution;

    public void setFps(String fps) {
        this.fps = fps;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
