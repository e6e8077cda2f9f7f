package com.videogo.openapi;

/**
 * Values of the open API.
 */
public class EZConstants {

    /**
     * Video quality of live view.
     */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2);

        /**
         * Send getVideoLevel(), not ordinal(); the two agree only while the constants keep this
         * order.
         */
        private final int mVideoLevel;

        EZVideoLevel(int videoLevel) {
            mVideoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return mVideoLevel;
        }
    }
}
