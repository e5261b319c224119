/*
 * Reads a stream's text line by line into a String: load trims each line and ends it with a
 * newline, while toString joins lines with no separator. Neither method closes the stream, so the
 * caller keeps ownership of it.
 */
package com.zalvonex.android.core.io;

import com.zalvonex.android.core.Check;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Methods for working with streams.
 */
public final class Streams {

    private static final int BUFFER_SIZE = 8192;

    private Streams() {
    }

    /**
     * Loads the data from the stream, throwing a RuntimeException
     * if an IOException occurs.
     */
    public static String load(InputStream stream) throws IOException {
        return load(stream, BUFFER_SIZE);
    }

    /**
     * Loads the data from the stream, throwing a RuntimeException
     * if an IOException occurs.
     */
    public static String load(InputStream stream, int bufferSize) throws IOException {
        Check.notNull(stream);
        Check.positive(bufferSize);
        try {
            // No charset is given, so bytes decode with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream), bufferSize);
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so input "  a \r\nb" yields "a\nb\n"; an empty
                // stream yields "".
                text.append(line.trim());
                text.append('\n');
            }
            return text.toString();
        } catch (IOException exception) {
            // Read failures surface as an unchecked RuntimeException wrapping the IOException.
            throw new RuntimeException(exception);
        }
    }

    public static String toString(InputStream inputStream) throws IOException {
        Check.notNull(inputStream);
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        
        String line = null;
        
        while ((line = reader.readLine()) != null) {
            // Nothing is re-added between lines, so "a\nb" becomes "ab"; surrounding spaces are
            // kept.
            sb.append(line);
        }
        
        return sb.toString();
    }
}
