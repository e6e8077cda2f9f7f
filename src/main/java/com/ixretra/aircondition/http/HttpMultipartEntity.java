/*
 * Wraps the Apache multipart entity's output so a listener hears the running byte count while the
 * entity is written. writeTo hands the parent a CountingOutputStream around the real stream. Both
 * write overloads update the total before notifying the listener.
 */
package com.ixretra.aircondition.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class HttpMultipartEntity extends MultipartEntity {

    private final ProgressListener mProgressListener;

    public static interface ProgressListener {
        /**
         * 传递消息
         *
         */
        void transferred(long num);
    }

    public HttpMultipartEntity(ProgressListener progressListener) {
        super();
        this.mProgressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, this.mProgressListener));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener progressListener;
        /**
         * Running total for this stream only; writeTo makes a new stream each time, so a repeated
         * write starts again from zero.
         */
        private long transferred;

        public CountingOutputStream(OutputStream out,
                                    ProgressListener listener) {
            super(out);
            this.progressListener = listener;
            transferred = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Writing the chunk straight to out bypasses FilterOutputStream's byte-by-byte
            // default, which would also route through write(int) and count each byte twice.
            out.write(buffer, offset, length);
            // Reports the cumulative count, not the chunk size: writes of 100 and then 50 bytes
            // give 100, then 150.
            transferred += length;
            // A null listener is allowed; bytes are still counted.
            if (progressListener!=null)
                progressListener.transferred(transferred);
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            transferred++;
            if (progressListener!=null)
                progressListener.transferred(transferred);
        }

    }
}
