/*
 * Extends the multipart request body so that writing it passes through a CountingOutputStream
 * wrapper. Each write adds to a running byte total, and that total is handed to the
 * ProgressListener after every write.
 */
package com.belrania.iebapp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A MultipartEntity that reports the number of bytes written so far
 * to a ProgressListener.
 */
public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public AndroidMultiPartEntity(final HttpMultipartMode mode, final ProgressListener
            listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode mode, String boundary, Charset charset,
            ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A fresh counter wraps each call, so the total starts at zero every time the entity is
        // written.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Passes the whole chunk to the wrapped stream instead of using FilterOutputStream's
            // byte-by-byte default, then reports the cumulative total. For example, writes of 4096
            // and then 100 bytes report 4096 and 4196. FilterOutputStream's single-array write
            // also ends up here.
            out.write(buffer, offset, length);
            this.transferred += length;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int oneByte) throws IOException {
            // Each single-byte write adds one and reports, so the listener can be called once per
            // byte.
            out.write(oneByte);
            this.transferred++;
            this.listener.transferred(transferred);
        }

    }

    public interface ProgressListener {
        void transferred(long num);
    }

}
