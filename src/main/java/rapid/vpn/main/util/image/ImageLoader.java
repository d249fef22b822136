/*
 * Lazy singleton that turns an image asset into a Drawable. It normalises the path first and folds
 * every failure into null.
 */
package rapid.vpn.main.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Loads the screens' images from assets. Paths are given as "assets/res/...png"; the "assets/"
 * prefix is dropped before the asset manager opens them.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns null when the image is missing or cannot be decoded.
     */
    public Drawable loadDrawable(Context context, String path) {
        // For example, "assets/res/bg.png" opens "res/bg.png", and a path without the prefix
        // passes unchanged. A null path throws here, because this check sits outside the try.
        String assetPath = path.startsWith("assets/") ? path.substring("assets/".length()) : path;
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data it cannot read as an image, and that also maps
                // to a null Drawable.
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
