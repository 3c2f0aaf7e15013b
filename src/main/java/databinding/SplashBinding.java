package databinding;

import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * The views of the splash screen (layout 2131427357): three check lines, the spinner, the Retry
 * button, the ready line, the info line and the detail card.
 */
public final class SplashBinding {
    public final ScrollView root;
    public final MaterialButton btnRetry;
    public final MaterialCardView detailPanel;
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;
    public final CircularProgressIndicator progress;
    public final TextView detailText;
    public final TextView retryPanel;
    public final TextView infoText;

    public SplashBinding(ScrollView root, MaterialButton btnRetry, MaterialCardView detailPanel, TextView textOne,
            TextView textTwo, TextView textThree, CircularProgressIndicator progress, TextView detailText,
            TextView retryPanel, TextView infoText) {
        this.root = root;
        this.btnRetry = btnRetry;
        this.detailPanel = detailPanel;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.progress = progress;
        this.detailText = detailText;
        this.retryPanel = retryPanel;
        this.infoText = infoText;
    }
}
