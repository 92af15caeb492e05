/*
 * Stand-in for the face SDK's AEFaceTools (a vendor binary, not served). Its "face" is plain: the box around the
 * pixels that differ from the picture's top-left colour, so any picture that isn't blank has one. The cut, the
 * detection and the quality code are computed from that box and the picture's brightness.
 */
package com.aeye.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

public class AEFaceTools {

    private static AEFaceTools instance;

    public static synchronized AEFaceTools getInstance() {
        if (instance == null) {
            instance = new AEFaceTools();
        }
        return instance;
    }

    /** The face box, or null for no picture or a blank one. */
    private static Rect face(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        Rect box = null;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = px[y * w + x], b = px[0];
                if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b)) > 48) {
                    if (box == null) {
                        box = new Rect(x, y, x + 1, y + 1);
                    } else {
                        box.union(x, y, x + 1, y + 1);
                    }
                }
            }
        }
        return box;
    }

    public Rect[] AEYE_FaceDetect(Bitmap bmp) {
        Rect box = face(bmp);
        return box == null ? null : new Rect[]{box};
    }

    /** Cuts the face with the asked aspect, as large as the picture allows, and scales it to w x h; null for no face. */
    public Bitmap AEYE_CutPic(Bitmap src, int w, int h) {
        Rect box = face(src);
        if (box == null) {
            return null;
        }
        float cw = Math.max(box.width(), box.height() * w / (float) h);
        float scale = Math.min(1f, Math.min(src.getWidth() / cw, src.getHeight() * w / (cw * h)));
        int cutW = Math.max(1, (int) (cw * scale)), cutH = Math.max(1, (int) (cw * scale * h / w));
        int left = Math.max(0, Math.min(box.centerX() - cutW / 2, src.getWidth() - cutW));
        int top = Math.max(0, Math.min(box.centerY() - cutH / 2, src.getHeight() - cutH));
        return Bitmap.createScaledBitmap(Bitmap.createBitmap(src, left, top, cutW, cutH), w, h, true);
    }

    /**
     * 0 pass, 1 uneven light (the face's halves differ), 2 dim, 3 bright, 4 too close (the face fills most of the
     * picture), 5 too far (the face is tiny), 6 no picture, -1 no face.
     */
    public int AEYE_QualityDetect(Bitmap bmp) {
        if (bmp == null) {
            return 6;
        }
        Rect box = face(bmp);
        if (box == null) {
            return -1;
        }
        float share = box.width() * box.height() / (float) (bmp.getWidth() * bmp.getHeight());
        if (share > 0.8f) {
            return 4;
        }
        if (share < 0.05f) {
            return 5;
        }
        float left = brightness(bmp, box.left, box.centerX(), box), right = brightness(bmp, box.centerX(), box.right, box);
        float mean = (left + right) / 2;
        return mean < 60 ? 2 : mean > 200 ? 3 : Math.abs(left - right) > 60 ? 1 : 0;
    }

    private static float brightness(Bitmap bmp, int from, int to, Rect box) {
        long sum = 0;
        int n = 0;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = from; x < Math.max(to, from + 1); x++) {
                int c = bmp.getPixel(x, y);
                sum += (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                n++;
            }
        }
        return sum / (float) n;
    }
}
