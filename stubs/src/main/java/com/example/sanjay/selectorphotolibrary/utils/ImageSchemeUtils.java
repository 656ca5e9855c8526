// Stand-in for the sanjay photo-picker library (com.example.sanjay.selectorphotolibrary, not served
// here): turns a local path into a file:// URL for the image loader; URLs pass unchanged.
package com.example.sanjay.selectorphotolibrary.utils;

public class ImageSchemeUtils {
    public static String autoWrapUrl(String path) {
        return path != null && path.startsWith("/") ? "file://" + path : path;
    }
}
