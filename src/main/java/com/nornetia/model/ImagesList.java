/*
 * Provides static filters over any list of Image objects. Null lists and null entries are skipped
 * rather than causing a failure.
 */
package com.nornetia.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of images with lookups by label.
 */
public class ImagesList extends ArrayList<Image> {

    public ImagesList() {
    }

    /**
     * The images of the given label, in their order; empty (never null) when none matches.
     */
    public static ImagesList getImagesFromLabel(ImageLabel label, List<Image> images) {
        ImagesList result = new ImagesList();
        if (images != null) {
            for (Image image : images) {
                if (image != null && image.label == label) {
                    result.add(image);
                }
            }
        }
        return result;
    }

    /**
     * Url of the first image of the first label found in the given order, or null.
     */
    public static String getUrl(List<Image> images, ImageLabel... labels) {
        if (images == null) {
            return null;
        }
        // Labels are tried in the caller's priority order. For example, getUrl(images, LARGE,
        // MEDIUM) returns a MEDIUM url only when no LARGE image has a non-empty url. Passing no
        // labels at all gives null.
        for (ImageLabel label : labels) {
            for (Image image : images) {
                if (image != null && image.label == label && image.url != null && !image.url.isEmpty()) {
                    return image.url;
                }
            }
        }
        return null;
    }
}
