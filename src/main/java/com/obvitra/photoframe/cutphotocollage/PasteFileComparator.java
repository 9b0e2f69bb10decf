/*
 * Orders paste items by lastModified, with the larger timestamp first.
 */
package com.obvitra.photoframe.cutphotocollage;

import java.util.Comparator;

/**
 * Newest first.
 */
public class PasteFileComparator implements Comparator<PasteFileItem> {
    @Override
    public int compare(PasteFileItem a, PasteFileItem b) {
        // Long.compare avoids the overflow that subtracting two timestamps could give.
        return Long.compare(b.getLastModified(), a.getLastModified());
    }
}
