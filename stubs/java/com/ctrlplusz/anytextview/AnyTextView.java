// Stand-in for AnyTextView (com.ctrlplusz.anytextview, not served): a TextView that takes its font
// from a font file in the app's assets, named by a "typeface" attribute in the layout (looked up
// as given, then under fonts/). Loaded fonts are kept and shared between views.
package com.ctrlplusz.anytextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AnyTextView extends TextView {

    private static final String TAG = "AnyTextView";
    private static final Map<String, Typeface> FONTS = new HashMap<String, Typeface>();

    public AnyTextView(Context context) {
        super(context);
    }

    public AnyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public AnyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        if (attrs == null || isInEditMode()) {
            return;
        }
        String fontName = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("typeface".equals(attrs.getAttributeName(i))) {
                int resId = attrs.getAttributeResourceValue(i, 0);
                fontName = resId != 0 ? context.getString(resId) : attrs.getAttributeValue(i);
                break;
            }
        }
        if (fontName == null || fontName.length() == 0) {
            return;
        }
        Typeface typeface = loadFont(context, fontName);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private static Typeface loadFont(Context context, String fontName) {
        synchronized (FONTS) {
            if (FONTS.containsKey(fontName)) {
                return FONTS.get(fontName);
            }
            Typeface typeface = null;
            String[] paths = {fontName, "fonts/" + fontName};
            for (String path : paths) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                    break;
                } catch (RuntimeException e) {
                    // Not at this path; try the next one.
                }
            }
            if (typeface == null) {
                Log.w(TAG, "Font not found in assets: " + fontName);
            }
            FONTS.put(fontName, typeface);
            return typeface;
        }
    }
}
