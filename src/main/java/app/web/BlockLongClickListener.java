/*
 * Returning true from onLongClick marks every long press as consumed, so no further long-press
 * handling runs.
 */
package app.web;

import android.view.View;

import id.lorrifen.cbt.web.SecureWebView;

public final class BlockLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        int i = SecureWebView.DEFAULT_FLAGS;
        return true;
    }
}
