// Stand-in for Material Components' LinearProgressIndicator, written on the platform ProgressBar in
// its horizontal style; the build has no Material Components library.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LinearProgressIndicator extends ProgressBar {
    public LinearProgressIndicator(Context context) {
        this(context, null);
    }

    public LinearProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /** Sets the progress, animated when asked (platform ProgressBar.setProgress(int, boolean)). */
    public void setProgressCompat(int progress, boolean animated) {
        setProgress(progress, animated);
    }
}
