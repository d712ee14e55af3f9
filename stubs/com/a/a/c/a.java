// Replacement for the app's obfuscated GIF encoder, written from WindowView.saveGif: it hands the
// work on to com.squareup:gifencoder. b(int) loop count (0 loops forever), a(int) frame delay in
// ms, a(OutputStream) starts, a(Bitmap) adds a frame, a() finishes the file.
package com.a.a.c;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class a {
    private int loopCount;
    private int delayMs;
    private OutputStream out;
    private GifEncoder encoder;

    public void b(int loopCount) {
        this.loopCount = loopCount;
    }

    public void a(int delayMs) {
        this.delayMs = delayMs;
    }

    public boolean a(OutputStream out) {
        this.out = out;
        return out != null;
    }

    /** The first frame sets the GIF's size. */
    public boolean a(Bitmap frame) {
        if (out == null || frame == null) {
            return false;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            if (encoder == null) {
                encoder = new GifEncoder(out, w, h, loopCount);
            }
            encoder.addImage(pixels, w, new ImageOptions().setDelay(delayMs, TimeUnit.MILLISECONDS));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean a() {
        if (out == null) {
            return false;
        }
        try {
            if (encoder != null) {
                encoder.finishEncoding();
            }
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
