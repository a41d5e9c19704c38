package com.utility.flash.swift.emoji.stickers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Counts the bytes read through the single-byte read() and through read(byte[], int, int), which
 * DataInputStream uses for bulk reads, so the count is the stream's position.
 */
public class CountingInputStream extends FileInputStream {
    private long bytesRead;

    public CountingInputStream(File file) throws FileNotFoundException {
        super(file);
    }

    /**
     * Number of bytes read since construction; reset on close
     */
    public long getBytesRead() {
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        // Reset before closing, so a closed stream reports 0.
        bytesRead = 0;
        super.close();
    }

    @Override
    public final int read() throws IOException {
        ++bytesRead;
        return super.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0)
            bytesRead += n;
        return n;
    }

}
