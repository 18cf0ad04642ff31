package com.zaldeto.customambient.util;

public final class SoundNameUtil {
    /**
     * Trims, then keeps only the file name after the last '/' or '\'. Null, "." and ".." give "".
     */
    public static String sanitize(String raw) {
        if (raw == null) return "";
        String name = raw.trim();
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return name.equals(".") || name.equals("..") ? "" : name;
    }
}
