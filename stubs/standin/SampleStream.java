// Stand-in for the cameras' encoders (generated video) (not the real thing).
package standin;

import java.nio.ByteBuffer;

/**
 * Stand-in for the cameras' encoders, shared by the stand-in servers and the stand-in player:
 * the generated video they carry and how it is laid out. Not the real stream format.
 *
 * A stream is a header (magic "SMPL", width, height) and then one frame per 40 ms: the frame's
 * time (epoch milliseconds), a key-frame flag and a payload. Talk audio is frames of
 * {@link #AUDIO_FRAME_LEN} non-zero bytes, one per 40 ms.
 */
public final class SampleStream {
    public static final int HEADER_LEN = 12;
    public static final int FRAME_INTERVAL_MS = 40;
    public static final int AUDIO_FRAME_LEN = 160;
    private static final int MAGIC = 0x534D504C;
    private static final int FRAME_PAYLOAD = 512;

    private SampleStream() {
    }

    public static byte[] header(int width, int height) {
        return ByteBuffer.allocate(HEADER_LEN).putInt(MAGIC).putInt(width).putInt(height).array();
    }

    /**
     * @return {width, height}, or null when the bytes are no stream header
     */
    public static int[] parseHeader(byte[] data, int len) {
        if (data == null || len < HEADER_LEN || ByteBuffer.wrap(data).getInt() != MAGIC) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(data, 4, 8);
        return new int[]{b.getInt(), b.getInt()};
    }

    public static byte[] frame(long timeMillis, boolean keyFrame) {
        ByteBuffer b = ByteBuffer.allocate(9 + FRAME_PAYLOAD).putLong(timeMillis).put((byte) (keyFrame ? 1 : 0));
        for (int i = 9; i < b.capacity(); i++) {
            b.put((byte) (timeMillis + i));
        }
        return b.array();
    }

    /**
     * @return the frame's time, or -1 when the bytes are no frame
     */
    public static long frameTime(byte[] data, int len) {
        if (data == null || len < 9) {
            return -1;
        }
        return ByteBuffer.wrap(data).getLong();
    }

    public static boolean isKeyFrame(byte[] data, int len) {
        return data != null && len >= 9 && data[8] == 1;
    }

    public static byte[] audioFrame(int seq) {
        byte[] frame = new byte[AUDIO_FRAME_LEN];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (1 + ((seq + i) & 0x7F));
        }
        return frame;
    }

    /**
     * Where a pump delivers.
     */
    public interface Sink {
        void onHeader(byte[] data, int len);

        void onFrame(byte[] data, int len);

        /** The recording reached its end time. */
        void onEnd();
    }

    /**
     * Sends one stream to a {@link Sink} on its own thread, at real speed: the video header and
     * frames timed from a start time (to an end time for a recording, endlessly for live), or talk
     * audio frames.
     */
    public static final class Pump implements Runnable {
        private final Sink mSink;
        private final boolean mAudio;
        private final int mWidth;
        private final int mHeight;
        private final long mStopTime;
        private long mTime;
        private volatile boolean mStopped = false;
        private volatile boolean mPaused = false;
        private Thread mThread;

        private Pump(Sink sink, boolean audio, int width, int height, long startTime, long stopTime) {
            mSink = sink;
            mAudio = audio;
            mWidth = width;
            mHeight = height;
            mTime = startTime;
            mStopTime = stopTime;
        }

        /** Live video from now on. */
        public static Pump live(int width, int height, Sink sink) {
            return new Pump(sink, false, width, height, System.currentTimeMillis(), 0);
        }

        /** A recording from start to stop (epoch milliseconds). */
        public static Pump recording(int width, int height, long start, long stop, Sink sink) {
            return new Pump(sink, false, width, height, start, stop);
        }

        /** Talk audio. */
        public static Pump audio(Sink sink) {
            return new Pump(sink, true, 0, 0, 0, 0);
        }

        public synchronized Pump start(String name) {
            mThread = new Thread(this, name);
            mThread.setDaemon(true);
            mThread.start();
            return this;
        }

        public void setPaused(boolean paused) {
            mPaused = paused;
        }

        /**
         * Stops the pump and waits a moment for its thread, unless called from that thread.
         */
        public void stop() {
            mStopped = true;
            Thread thread;
            synchronized (this) {
                thread = mThread;
            }
            if (thread != null && thread != Thread.currentThread()) {
                thread.interrupt();
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            int seq = 0;
            if (!mAudio) {
                byte[] header = header(mWidth, mHeight);
                mSink.onHeader(header, header.length);
            }
            while (!mStopped) {
                if (!mPaused) {
                    if (mAudio) {
                        byte[] frame = audioFrame(seq);
                        mSink.onFrame(frame, frame.length);
                    } else {
                        if (mStopTime > 0 && mTime >= mStopTime) {
                            mSink.onEnd();
                            return;
                        }
                        byte[] frame = frame(mTime, seq % 25 == 0);
                        mSink.onFrame(frame, frame.length);
                        mTime += FRAME_INTERVAL_MS;
                    }
                    seq++;
                }
                try {
                    Thread.sleep(FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
