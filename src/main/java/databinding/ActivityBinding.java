package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import id.lorrifen.cbt.web.SecureWebView;

/**
 * The views of the exam screen (layout 2131427356).
 */
public final class ActivityBinding {
    public final FrameLayout root;
    public final ScrollView securityOverlay;
    public final LinearLayout btnBack;
    public final MaterialButton btnKiosk;
    public final MaterialButton btnReload;
    public final LinearLayout errorOverlay;
    public final ImageView securityIcon;
    public final TextView kioskStatus;
    public final LinearProgressIndicator loadingBar;
    public final View statusIndicator;
    public final TextView statusText;
    public final TextView pillCountdown;
    public final TextView securityReason;
    public final TextView securityMessage;
    public final TextView securityTitle;
    public final TextView errorMessage;
    public final SecureWebView webView;

    public ActivityBinding(FrameLayout root, ScrollView securityOverlay, LinearLayout btnBack, MaterialButton btnKiosk,
            MaterialButton btnReload, LinearLayout errorOverlay, ImageView securityIcon, TextView kioskStatus,
            LinearProgressIndicator loadingBar, View statusIndicator, TextView statusText, TextView pillCountdown,
            TextView securityReason, TextView securityMessage, TextView securityTitle, TextView errorMessage,
            SecureWebView webView) {
        this.root = root;
        this.securityOverlay = securityOverlay;
        this.btnBack = btnBack;
        this.btnKiosk = btnKiosk;
        this.btnReload = btnReload;
        this.errorOverlay = errorOverlay;
        this.securityIcon = securityIcon;
        this.kioskStatus = kioskStatus;
        this.loadingBar = loadingBar;
        this.statusIndicator = statusIndicator;
        this.statusText = statusText;
        this.pillCountdown = pillCountdown;
        this.securityReason = securityReason;
        this.securityMessage = securityMessage;
        this.securityTitle = securityTitle;
        this.errorMessage = errorMessage;
        this.webView = webView;
    }
}
