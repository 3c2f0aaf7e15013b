// Stand-in for Material Components' TextInputLayout, written on the platform LinearLayout (vertical):
// the field is its child and setError shows the error in a TextView added below it on first use. The
// build has no Material Components library.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private TextView errorView;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the error text under the field; null or empty hides it. */
    public void setError(CharSequence error) {
        boolean show = error != null && error.length() > 0;
        if (errorView == null) {
            if (!show) {
                return;
            }
            errorView = new TextView(getContext());
            errorView.setTextColor(0xFFC62828);
            addView(errorView);
        }
        errorView.setText(show ? error : null);
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
