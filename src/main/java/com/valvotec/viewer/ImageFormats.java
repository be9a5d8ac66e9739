package com.valvotec.viewer;

import java.util.Arrays;
import java.util.List;

public final class ImageFormats {
    /**
     * Fixed-size list of three lowercase image file extensions.
     */
    public static final List supportedExtensions = Arrays.asList("jpg", "jpeg", "png");
}
