/*
 * Marks a banner's placement as the top or bottom edge.
 */
package com.ij.gdt;

public enum BannerPosition {
    TOP, BOTTOM
}
