// Stand-in for Material Components' SnackbarContentLayout, written on the platform LinearLayout; its
// message is the TextView child. The build has no Material Components library.
package com.google.android.material.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackbarContentLayout extends LinearLayout {
    public SnackbarContentLayout(Context context) {
        super(context);
    }

    public SnackbarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The message TextView (the first child in the snackbar layouts). */
    public TextView getMessageView() {
        return (TextView) getChildAt(0);
    }
}
