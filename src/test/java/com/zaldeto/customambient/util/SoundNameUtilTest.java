/*
 * Checks that sanitize keeps only the trimmed text after the last slash or backslash. It yields an
 * empty string for null, a trailing slash, or a bare . or .. segment, while names that merely
 * start with dots survive.
 */
package com.zaldeto.customambient.util;

import static com.zaldeto.customambient.util.SoundNameUtil.sanitize;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SoundNameUtilTest {
    @Test void keepsOnlyATrimmedFileName() {
        assertEquals("", sanitize(null));
        assertEquals("rain.wav", sanitize("  rain.wav\t"));
        assertEquals("x.ogg", sanitize("a/b\\c/x.ogg"));
        assertEquals("y.mp3", sanitize("C:\\music\\y.mp3"));
        assertEquals("", sanitize("sub/"));
        assertEquals("", sanitize("."));
        assertEquals("", sanitize("dir/.."));
        assertEquals("..x.wav", sanitize("..x.wav"));
    }
}
