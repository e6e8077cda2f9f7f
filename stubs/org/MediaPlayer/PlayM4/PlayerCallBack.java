// Stand-in for the native decoder's callback types (not the real library).
package org.MediaPlayer.PlayM4;

/**
 * Stand-in for the native player's callback types (see {@link Player}).
 */
public interface PlayerCallBack {

    /**
     * Called once for each decoded frame, on the thread that fed it.
     */
    interface PlayerDisplayCB {
        /**
         * @param data the decoded picture; null from the stand-in, which decodes no pixels
         */
        void onDisplay(int port, byte[] data, int dataSize, int width, int height, int timeStamp, int frameType,
                       int reserved);
    }
}
