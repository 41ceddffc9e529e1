// REPLACEMENT of Matisse's com.zhihu.matisse.MimeType (Matisse is not served here): the image types the
// app asks the picker for, with their MIME strings. Only the members the app calls.
package com.zhihu.matisse;

public enum MimeType {

    /**
     * Only JPEG and PNG are defined, each with just its MIME string; Matisse's MimeType also lists
     * GIF, BMP, WEBP and several video types, each with its own set of file extensions.
     */
    JPEG("image/jpeg"),
    PNG("image/png");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
