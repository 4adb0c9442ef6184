/*
 * TextView that sets a typeface loaded from the asset path given as its first styled attribute.
 * Loaded typefaces are kept in a static map keyed by path and shared by all instances, so each
 * path is read from assets once per process. The lookup is skipped in edit mode, and no typeface
 * is set when the attribute is absent.
 */
package com.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calbetia.background.changer.R;

import java.util.HashMap;
import java.util.Map;

public class TypefaceTextView extends TextView {
    /**
     * Created lazily by the first constructor call.
     */
    private static Map<String, Typeface> mTypefaces;

    public TypefaceTextView(Context context) {
        this(context, null);
    }
    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (mTypefaces == null) {
            mTypefaces = new HashMap<String, Typeface>();
        }
        // The map is created before this return, so it exists even in the layout preview, where
        // nothing is loaded.
        if (isInEditMode())
            return;

        // Typefaces are cached so each asset is loaded only once
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TypefaceTextView);

        if (a != null) {
            // Index 0 is the first attribute of the TypefaceTextView styleable, read as the asset
            // path.
            String typefaceAssetPath = a.getString(0);

            if (typefaceAssetPath != null) {
                Typeface typeface = null;
                if (mTypefaces.containsKey(typefaceAssetPath)) {
                    typeface = mTypefaces.get(typefaceAssetPath);
                } else {
                    AssetManager assets = context.getAssets();
                    typeface = Typeface.createFromAsset(assets, typefaceAssetPath);
                    mTypefaces.put(typefaceAssetPath, typeface);
                }
                setTypeface(typeface);
            }
            // Recycled only after the path has been read and used.
            a.recycle();
        }
    }
}
