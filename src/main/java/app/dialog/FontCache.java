/*
 * Loads typefaces from app assets and caches them in a static map keyed by asset path; a failed
 * load returns null and is not cached, so later calls retry.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    public static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface loadTypeface(String assetPath, Context context) {
        Typeface tf = typefaceCache.get(assetPath);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception e) {
                return null;
            }
            typefaceCache.put(assetPath, tf);
        }
        return tf;
    }
}
