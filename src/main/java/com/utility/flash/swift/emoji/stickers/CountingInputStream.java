package com.utility.flash.swift.emoji.stickers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Counts only calls to the single-byte read(). Bulk reads through read(byte[]) are not counted.
 */
public class CountingInputStream extends FileInputStream {
    private long bytesRead;

    public CountingInputStream(File file) throws FileNotFoundException {
        super(file);
    }

    /**
     * Number of single-byte reads since construction; reset on close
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

}
