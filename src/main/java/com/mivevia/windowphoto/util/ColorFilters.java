/*
 * Static helpers that each tint an ImageView. Each one builds a 4-by-5 ColorMatrix, wraps it in a
 * ColorMatrixColorFilter, sets it on the view (replacing any earlier filter) and returns the same
 * view for chaining. In each row, the output channel is the first four entries times R, G, B and
 * A, plus the fifth entry as an offset on the 0 to 255 scale, with results clamped to that range.
 * Only buildSepiaMatrix is shared; the other methods build their own matrices.
 */
package com.mivevia.windowphoto.util;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ColorFilters {

    /**
     * setSaturation(0) turns each pixel into its gray value g, and postConcat applies the scale
     * after that. Red and green stay at g and blue drops to 0.8g, so white becomes 255, 255, 204.
     */
    private static ColorMatrix buildSepiaMatrix() {
        ColorMatrix ma = new ColorMatrix();
        ma.setSaturation(0);
        ColorMatrix mb = new ColorMatrix();
        mb.setScale(1, 1, 0.8f, 1);
        ma.postConcat(mb);
        return ma;
    }
    /**
     * Identity matrix, so every pixel keeps its values; the image looks unfiltered even though a
     * filter is still set on the view.
     */
    public static ImageView applyOriginal(ImageView imageView){
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1, 0, 0,
                        0, 0, 0, 1, 0
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Every channel becomes .213R + .715G + .072B. The weights add to 1, so white stays 255, and
     * pure red 255 becomes about 54 on all three channels.
     */
    public static ImageView applyGrayscale(ImageView imageView){
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        .213f, .715f, .072f, 0, 0,
                        .213f, .715f, .072f, 0, 0,
                        .213f, .715f, .072f, 0, 0,
                        0, 0, 0, 1, 0
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    public static ImageView applySepia(ImageView imageView){
        ColorFilter colorFilter = new ColorMatrixColorFilter(buildSepiaMatrix());
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Red is halved, green is cut to a fifth, and the negative blue factor clamps blue to 0; alpha
     * becomes A minus R. For example, opaque (200, 100, 50) gives (100, 20, 0) with alpha 55.
     */
    public static ImageView applyVintage(ImageView imageView){

        float vintage=0.5f, hue=0.2f, bright=-1.8f;
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        vintage, 0f, 0f, 0f, 0f,
                        0f, hue, 0f, 0f, 0f,
                        0f, 0f, bright, 0f, 0f,
                        -1f, 0f, 0f, 1f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Each channel becomes 3.2x minus 280.5, which keeps 127.5 fixed and pushes other values away
     * from it. An input of 100 gives 39.5, inputs up to 87 clamp to 0, and inputs from 168 up
     * clamp to 255.
     */
    public static ImageView applyBrighten(ImageView imageView){

        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        3.2f, 0f, 0f, 0f, -280.5f,
                        0f, 3.2f, 0f, 0f, -280.5f,
                        0f, 0f, 3.2f, 0f, -280.5f,
                        0f, 0f, 0f, 1f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * 1.5x minus 63.75 also keeps 127.5 fixed. Inputs up to 42 reach 0, inputs of 212.5 and above
     * reach 255, and 100 becomes 86.25.
     */
    public static ImageView applySoftBrighten(ImageView imageView){

        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        1.5f, 0f, 0f, 0f, -63.75f,
                        0f, 1.5f, 0f, 0f, -63.75f,
                        0f, 0f, 1.5f, 0f, -63.75f,
                        0f, 0f, 0f, 1f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Doubles each color channel and halves alpha. A value of 100 becomes 200, anything from 128
     * up clamps to 255, and an opaque pixel ends at alpha 127.5.
     */
    public static ImageView applyBrightAlpha(ImageView imageView){

        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        2.0f, 0f, 0f, 0f, 0f,
                        0f, 2.0f, 0f, 0f, 0f,
                        0f, 0f, 2.0f, 0f, 0f,
                        0f, 0f, 0f, 0.5f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Doubles red, green and blue with no offset and keeps alpha, so 60 becomes 120 and values
     * from 128 up clamp to 255.
     */
    public static ImageView applyContrast(ImageView imageView){

        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        2.0f, 0f, 0f, 0f, 0f,
                        0f, 2.0f, 0f, 0f, 0f,
                        0f, 0f, 2.0f, 0f, 0f,
                        0f, 0f, 0f, 1f,  0f,
                        -.1f, -.1f, -.1f, 0f, 1f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * The colors ignore the input and are fixed at 60, 60 and 90, while alpha becomes 255 minus
     * the gray value. Black stays opaque, white turns fully transparent, and gray 128 gives alpha
     * 127.
     */
    public static ImageView applyInvertedGray(ImageView imageView){
        ColorMatrix colorMatrix = new ColorMatrix(new float[]
                {
                        0,   0,   0,   0,  60,
                        0,   0,   0,   0,  60,
                        0,   0,   0,   0,  90,
                        -.213f, -.715f, -.072f, 0,  255
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Subtracts 60 from red and green and 90 from blue, clamping at 0, with alpha unchanged; (100,
     * 100, 100) becomes (40, 40, 10).
     */
    public static ImageView applyDarken(ImageView imageView){
        ColorMatrix colorMatrix = new ColorMatrix(new float[] {
                1, 0, 0, 0, -60,
                0, 1, 0, 0, -60,
                0, 0, 1, 0, -90,
                0, 0, 0, 1, 0
        });
        ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Same color shift as applyDarken, but alpha becomes the gray value plus 255, which clamps to
     * 255, so even transparent pixels come out opaque.
     */
    public static ImageView applyDarkGray(ImageView imageView){
        ColorMatrix colorMatrix = new ColorMatrix(new float[] {
                1, 0, 0, 0, -60,
                0, 1, 0, 0, -60,
                0, 0, 1, 0, -90,
                .213f, .715f, .072f, 0, 255
        });
        ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Same color shift, but alpha is 255 minus the gray value, so white becomes transparent and
     * black stays opaque.
     */
    public static ImageView applyDarkNegGray(ImageView imageView){
        ColorMatrix colorMatrix = new ColorMatrix(new float[] {
                1, 0, 0, 0, -60,
                0, 1, 0, 0, -60,
                0, 0, 1, 0, -90,
                -.213f, -.715f, -.072f, 0,  255
        });
        ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Keeps red and green, adds 90 to blue, and sets alpha to gray plus 255, which always clamps
     * to opaque; (100, 100, 100) becomes (100, 100, 190).
     */
    public static ImageView applyLightGray(ImageView imageView){
        ColorMatrix cm = new ColorMatrix(new float[] {
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 90,
                .213f, .715f, .072f, 0, 255
        });
        ColorFilter colorFilter = new ColorMatrixColorFilter(cm);

        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Outputs black everywhere, with alpha taken from the input red channel. Red 255 gives opaque
     * black and red 0 gives a transparent pixel.
     */
    public static ImageView applyAlphaMask(ImageView imageView){
        ColorMatrix cm = new ColorMatrix(new float[] {
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                1, 0, 0, 0, 0

        });
        ColorFilter colorFilter = new ColorMatrixColorFilter(cm);

        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * This and the filters below are pure per-channel scales with no offsets, alpha included.
     * Factors above 1 saturate: red 200 times 1.375 is 275, which clamps to 255. An alpha factor
     * above 1 leaves opaque pixels opaque.
     */
    public static ImageView applyWarm(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        1.375f, 0f, 0f, 0f, 0f,
                        0f, 1.390625f, 0f, 0f, 0f,
                        0f, 0f, 1.1640625f, 0f, 0f,
                        0f, 0f, 0f, 1.6796875f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    public static ImageView applyWarmer(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        1.5234375f, 0f, 0f, 0f, 0f,
                        0f, 1.203125f, 0f, 0f, 0f,
                        0f, 0f, 1.015625f, 0f, 0f,
                        0f, 0f, 0f, 1.28125f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Blue grows most, with 100 becoming 150, while red barely moves (100 becomes about 104).
     */
    public static ImageView applyCool(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        1.0390625f, 0f, 0f, 0f, 0f,
                        0f, 1.3671875f, 0f, 0f, 0f,
                        0f, 0f, 1.5f, 0f, 0f,
                        0f, 0f, 0f, 1.4921875f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    public static ImageView applyVivid(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        1.5625f, 0f, 0f, 0f, 0f,
                        0f, 1.565625f, 0f, 0f, 0f,
                        0f, 0f, 1f, 0f, 0f,
                        0f, 0f, 0f, 1.5234375f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * The alpha factor below 1 makes opaque pixels partly transparent: 255 times 0.8046875 is
     * about 205.
     */
    public static ImageView applyFade(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        0.9609375f, 0f, 0f, 0f, 0f,
                        0f, 1.6171875f, 0f, 0f, 0f,
                        0f, 0f, 1.40625f, 0f, 0f,
                        0f, 0f, 0f, 0.8046875f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    public static ImageView applyCyan(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        0.7109375f, 0f, 0f, 0f, 0f,
                        0f, 1.34375f, 0f, 0f, 0f,
                        0f, 0f, 1.35625f, 0f, 0f,
                        0f, 0f, 0f, 1.9921875f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    public static ImageView applyRose(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        1.0703125f, 0f, 0f, 0f, 0f,
                        0f, 1.25f, 0f, 0f, 0f,
                        0f, 0f, 1.140625f, 0f, 0f,
                        0f, 0f, 0f, 1.4140625f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    /**
     * Alpha is scaled by 0.7265625, so an opaque pixel drops to about 185. applyBlueTint uses the
     * same color factors with alpha 1.8671875, which keeps opaque pixels opaque.
     */
    public static ImageView applyTeal(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        1.1953125f, 0f, 0f, 0f, 0f,
                        0f, 0.671875f, 0f, 0f, 0f,
                        0f, 0f, 0.3984375f, 0f, 0f,
                        0f, 0f, 0f, 0.7265625f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }
    public static ImageView applyBlueTint(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        1.1953125f, 0f, 0f, 0f, 0f,
                        0f, 0.671875f, 0f, 0f, 0f,
                        0f, 0f, 0.3984375f, 0f, 0f,
                        0f, 0f, 0f, 1.8671875f, 0f
                });

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }

}
