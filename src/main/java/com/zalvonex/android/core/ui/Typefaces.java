package com.zalvonex.android.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of utility methods for loading and caching custom typefaces (fonts).
 *
 * Fonts are loaded from the 'assets/fonts' directory. For instance, the following 2 files:
 * - [app]/assets/fonts/Roboto-Regular.ttf
 * - [app]/assets/fonts/mvboli.otf
 *
 * can be referred by names 'Roboto-Regular.ttf' and 'mvboli' correspondingly.
 *
 * The library first tries to load 'assets/fonts/%s' with the given name as is and,
 * if it fails, it assumes that it's an OTF font file and loads 'assets/fonts/%s.otf'.
 */
public final class Typefaces {

    private final static String FONT_DEFAULT = "default";

    /**
     * Shared across threads and guarded by synchronizing on the map itself. Entries are keyed by
     * the requested name, so "mvboli" and "mvboli.otf" are cached separately.
     */
    private final static Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    private Typefaces() {
    }

    /**
     * Sets typeface for the given text view. Loading errors are logged and
     * the typeface of the view is left unchanged in that case.
     *
     * If the font name is calculated dynamically and must be verified
     * before setting, consider using {@link Typefaces#get(Context, String)} instead.
     *
     * @param textView view that will be styles with the given typeface.
     * @param fontName name of the font or an empty string for default font.
     */
    public static void set(TextView textView, String fontName) {
        Check.notNull(textView);

        Typeface typeface = Typefaces.get(textView.getContext(), fontName);

        // A null typeface leaves the view's current typeface in place.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Load requested typeface. Loading errors are logged and not thrown.
     * Successfully loaded typefaces are cached.
     *
     * @param context application context required for accessing resources.
     * @param fontName name of the font or an empty string for default font.
     * @return  {@link Typeface} object with the requested font;
     *          {@code null} in case if the given font name empty, {@code "default"},
     *          doesn't exist or it cannot be loaded.
     */
    public static Typeface get(Context context, String fontName) {
        Check.notNull(context);

        // Empty names and "default" return null without touching the cache.
        if (!Strings.isEmpty(fontName) && !FONT_DEFAULT.equals(fontName)) {

            // Loading happens while the lock is held, so concurrent callers wait for it.
            synchronized (CACHE) {
                // Failed loads are never cached, so a missing font is retried and logged on every
                // call.
                if (!CACHE.containsKey(fontName)) {
                    // Try to load a font file with the exact given name.

                    Typeface typeface = null;
                    String fileName = null;

                    try {
                        // "Roboto-Regular.ttf" maps to "fonts/Roboto-Regular.ttf". The fallback
                        // below turns "mvboli" into "fonts/mvboli.otf".
                        fileName = String.format("fonts/%s", fontName);
                        typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                        CACHE.put(fontName, typeface);
                    } catch (Exception ex) {
                        // No font file with the exact given name was found.
                        Log.e("Typefaces", "Cannot find a font: " + fontName);

                        try {
                            // Perhaps this is an OTF font?

                            fileName = String.format("fonts/%s.otf", fontName);
                            typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                            CACHE.put(fontName, typeface);
                        } catch (Exception ex1) {
                            Log.e("Typefaces", "Cannot find an OTF font: " + fontName, ex1);
                        }
                    }
                }

                // Null when both load attempts failed.
                return CACHE.get(fontName);
            }

        }

        return null;
    }
}
