package com.syviren.imageloading;

import com.b.a.c.b.u;
import com.b.a.c.j;
import com.b.a.c.k;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses the whole stream as SVG; the width and height arguments are not used.
 */
public class SvgDecoder implements k<InputStream, com.c.a.c_2> {

    @Override
    public u<com.c.a.c_2> a(InputStream source, int width, int height, j options) throws IOException {
        try {
            com.c.a.c_2 svg = com.c.a.c_2.a(source);
            return new com.b.a.c.d.a_2<com.c.a.c_2>(svg);
        } catch (com.c.a.f ex) {
            // Parse failures become IOException, the only checked type this method declares.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }

    @Override
    public boolean a(InputStream source, j options) {
        // Accepts every stream, so non-SVG data fails during parsing instead.
        return true;
    }
}
