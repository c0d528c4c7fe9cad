// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the media of a native ad; a blank ad's media holds no video.
package com.google.android.gms.ads;

public final class MediaContent {
    private final VideoController videoController = new VideoController();
    private final boolean hasVideo;

    public MediaContent(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }
}
