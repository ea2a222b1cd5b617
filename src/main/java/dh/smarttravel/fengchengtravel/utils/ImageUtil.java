package dh.smarttravel.fengchengtravel.utils;

import android.graphics.Bitmap;

public class ImageUtil {

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * A new bitmap fitted into newWidth x newHeight, keeping the aspect ratio; the input is left alone.
     */
    public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
        // The smaller ratio keeps the whole image inside the box. For example, 400×200 into
        // 100×100 gives min(0.25, 0.5) = 0.25, so the result is 100×50. A box larger than the
        // image scales it up.
        float scale = Math.min((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
