/*
 * Text view that swaps in a typeface loaded from the app's bundled assets, applied at the end of
 * each of its three constructors so XML-inflated and code-created instances look the same.
 */
package com.mivevia.windowphoto.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class YourTextView extends AppCompatTextView {
    public YourTextView ( Context context ) {
        super ( context );
        applyCustomFont ();
    }

    public YourTextView ( Context context , AttributeSet attrs ) {
        super ( context , attrs );
        applyCustomFont ();
    }

    public YourTextView ( Context context , AttributeSet attrs , int defStyleAttr ) {
        super ( context , attrs , defStyleAttr );
        applyCustomFont ();
    }

    private void applyCustomFont () {
        // Loaded afresh for each view; nothing caches it.
        Typeface customFont = Typeface.createFromAsset ( getContext ().getAssets () , "font3.ttf" );
        setTypeface ( customFont );
    }
}
