// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): how an ad's video starts; a blank ad has no video, so nothing is kept.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
