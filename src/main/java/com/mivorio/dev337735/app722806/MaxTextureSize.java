/*
 * Shared mutable limits read by ImageUtils; 0 means not yet known, and nothing is scaled.
 */
package com.mivorio.dev337735.app722806;

/**
 * The largest bitmap the canvas takes, recorded by the MaxTextureSize views; 0 until recorded.
 */
public final class MaxTextureSize {
    public static int width;
    public static int height;
}
