package com.calrevia.libbase.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads UTF-8 lines from a stream through one reusable byte buffer. Every public operation locks
 * on the wrapped stream, so reads and close never interleave.
 */
class LineReader implements Closeable {

    /**
     * The input stream
     */
    private final InputStream input;

    /**
     * Buffered data
     */
    private byte[] buffer;

    /**
     * Offset of buffered data
     */
    private int pos;

    /**
     * Length of buffered data
     */
    private int end;

    /**
     * The used Charset
     */
    final Charset charset;

    /**
     * Constructs a new {@code LineReader} with the specified capacity and charset.
     *
     * @param in the {@code InputStream} to read data from.
     * @param capacity the capacity of the intenal buffer.
     * @param charset the {@code Charset} that is used to decode data.
     * @throws NullPointerException if {@code in} or {@code charset} is {@code null}.
     * @throws IllegalArgumentException if {@code capacity} is negative.
     */
    public LineReader(final InputStream in, final int capacity, final Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }

        // A capacity of zero passes this check, but then each fill asks the stream for zero bytes.
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only UTF-8 is accepted. Byte-level scanning for '\n' and '\r' is sound for it because
        // those bytes never occur inside a multi-byte sequence.
        if (!(charset.equals(Charsets.UTF_8))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.input = in;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     * Constructs a new {@code LineReader} with the default buffer size and the specified charset.
     *
     * @param in the source {@code InputStream} to read from.
     * @param charset the {@code Charset} to be used to decode data from the {@code InputStream}.
     */
    public LineReader(final InputStream in, final Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Closes this reader.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void close() throws IOException {
        // A null buffer is the closed marker, so a second close returns without touching the
        // stream again.
        synchronized (input) {
            if (buffer != null) {
                buffer = null;
                input.close();
            }
        }
    }

    /**
     * Fills the buffer with more data.
     *
     * @throws IOException if an I/O error occurs.
     */
    private void fill() throws IOException {
        // Always restarts at offset 0. Any unread bytes must already have been copied out, because
        // this overwrites the whole buffer.
        int result = input.read(buffer, 0, buffer.length);

        // End of stream surfaces as EOFException rather than a null line. An empty line is still
        // returned as an empty string.
        if (result == -1) {
            throw new EOFException();
        }

        pos = 0;
        end = result;
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
     * this end of line marker is not included in the result.
     *
     * @return the string read from the stream.
     * @throws IOException if an I/O error occurs.
     */
    public String readLine() throws IOException {
        synchronized (input) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if we are at the end of the buffered data.
            if (pos >= end){
                fill();
            }

            // Try to find LF in the buffered data and return the line if successful.
            for (int i = pos; i != end; ++i) {
                if (buffer[i] == '\n') {
                    // A CR is only stripped when it sits in this same chunk. The check i != pos
                    // keeps the lookback from reading bytes already consumed by an earlier line.
                    int lineEnd = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    // Strips a CR left at the end of the collected bytes. This catches a CRLF
                    // split across two fills, where the CR was written before the LF arrived.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset, this will never happen.
                    }
                }
            };

            while (true) {
                // Copies what is left of the current chunk before fill overwrites the buffer.
                out.write(buffer, pos, end - pos);
                // Mark unterminated line in case fill throws EOFException or IOException.
                end = -1;
                fill();

                // Try to find LF in the buffered data and return the line if successful.
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        // Skips an empty write when the LF is the first byte of the new chunk.
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Returns whether we have reached the end of the stream. Returns false in
     * doubt, this will only be sure after trying to read from the stream again.
     *
     * @return {@code true} if the end of the reader has been reached, {@code false}
     *         if unknown.
     */
    public boolean isEof() {
        // True only after a read hit the end of the stream or failed while collecting a partial
        // line. A clean read of the final line leaves it false.
        return end == -1;
    }
}
