/*
 * Gathers the integer attribute identifiers used to read custom GIF view attributes.
 */
package pl.droidsonroids.gif;

/**
 * Holds styleable attribute identifiers.
 */
public final class GifAttrs {

    public static final class Styleable {
        public static final int GifView_freezesAnimation = 0;
        /**
         * Each int constant gives a position in the matching array below, for example isOpaque
         * picks index 1 of GifTextureView.
         */
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;

        public static final int[] GifTextureView = {
                2130968868, 2130968905
        };

        public static final int[] GifView = {
                2130968865
        };
    }
}
