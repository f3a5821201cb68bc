// Stand-in for the GDT (Tencent) ad SDK's VideoOption: a plain holder of the video options.
package com.qq.e.ads.cfg;

public class VideoOption {

    int autoPlayPolicy;
    boolean autoPlayMuted;
    boolean detailPageMuted;
    boolean enableDetailPage;
    boolean enableUserControl;
    boolean needCoverImage;
    boolean needProgressBar;

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            option.enableDetailPage = enable;
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            option.enableUserControl = enable;
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            option.needCoverImage = need;
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            option.needProgressBar = need;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
