package com.calrevia.libbase.io;

import java.nio.charset.Charset;

/**
 * Charset constants for LineReader.
 */
class Charsets {
    static final Charset UTF_8 = Charset.forName("UTF-8");
}
