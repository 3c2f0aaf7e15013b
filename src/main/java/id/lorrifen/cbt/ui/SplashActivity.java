/*
 * Splash screen that prepares its window (the secure flag, recents hiding on API 33 and up,
 * edge-to-edge bars) before inflating its layout, then binds its views by hand and starts a
 * background load. The binding is built once in onCreate, and showRetry and the click handler
 * depend on it. Every read of the binding throws if onCreate has not set it yet. restartJob asks
 * any running load to cancel and launches a fresh SplashLoadTask in the activity's lifecycle
 * scope.
 */
package id.lorrifen.cbt.ui;

import insets.InsetsHandlers;

import insets.InsetsListeners;

import privacy.RecentsPrivacy;

import databinding.SplashBinding;

import edge.BarStyle;
import edge.EdgeToEdgeDefaults;
import edge.EdgeToEdgeBase;
import edge.EdgeToEdgeApi28;
import edge.EdgeToEdgeApi29;
import edge.EdgeToEdgeApi30;
import edge.BarStyleDefaults;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import compat.CompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import config.AppConfig;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.functions.Function1;

import views.ViewFinder;

import kotlinx.coroutines.BuildersKt;

import runtime.NullChecks;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import listeners.ClickHandler;

import tasks.SplashLoadTask;

public final class SplashActivity extends CompatActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Null until onCreate finishes binding the views; each reader throws an uninitialized error
     * while it is still null.
     */
    public SplashBinding binding;
    /**
     * The load coroutine most recently launched by restartJob, or null before the first launch.
     */
    public Job job;

    /**
     * Switches the screen from loading to retry by hiding the progress indicator (GONE, 8) and
     * showing the retry button (VISIBLE, 0). The binding is read twice, and either read throws if
     * onCreate has not set it.
     */
    public static final void showRetry(SplashActivity activity) {
        SplashBinding splashBinding = activity.binding;
        if (splashBinding == null) {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
        View progress = splashBinding.progress;
        NullChecks.checkExpression(progress, "progress");
        progress.setVisibility(8);
        SplashBinding splashBinding2 = activity.binding;
        if (splashBinding2 != null) {
            View btnRetry = splashBinding2.btnRetry;
            NullChecks.checkExpression(btnRetry, "btnRetry");
            btnRetry.setVisibility(0);
        } else {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
    }

    /**
     * Chooses one of two string resources and one of two color resources from the success flag:
     * true shows successText in the first color id, and false shows failureText in the second.
     */
    public static final void applyStatusText(SplashActivity activity, TextView textView, boolean success, int successText, int failureText) {
        textView.setText(activity.getString(!success ? failureText : successText));
        textView.setTextColor(activity.getColor(success ? 2131034168 : 2131034165));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // FLAG_SECURE: blocks screenshots and screen recording of this window
        getWindow().setFlags(8192, 8192);
        // Read once and used both for the recents check and for choosing the edge-to-edge
        // implementation below.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 33) {
            RecentsPrivacy.hide(this);
        }
        int defaultLightScrim = EdgeToEdgeDefaults.lightScrim;
        Function1 detectDarkMode = BarStyleDefaults.darkModeDetector;
        // The status bar style passes zero for both scrims, while the navigation style passes the
        // default light and dark scrims; both share the same dark-mode detector.
        BarStyle statusBarStyle = new BarStyle(0, 0, detectDarkMode);
        int lightScrim = EdgeToEdgeDefaults.lightScrim;
        int darkScrim = EdgeToEdgeDefaults.darkScrim;
        BarStyle navigationBarStyle = new BarStyle(lightScrim, darkScrim, detectDarkMode);
        View decorView = getWindow().getDecorView();
        NullChecks.checkExpression(decorView, "window.decorView");
        Resources resources = decorView.getResources();
        NullChecks.checkExpression(resources, "view.resources");
        boolean statusBarIsDark = (Boolean) detectDarkMode.invoke(resources);
        Resources resources2 = decorView.getResources();
        NullChecks.checkExpression(resources2, "view.resources");
        boolean navigationBarIsDark = (Boolean) detectDarkMode.invoke(resources2);
        EdgeToEdgeBase edgeToEdge;
        // Picks the newest implementation the device supports. For example, API 29 fails the first
        // test and takes the second branch, and anything below 28 gets the base class.
        if (sdkInt >= 30) {
            edgeToEdge = new EdgeToEdgeApi30();
        } else if (sdkInt >= 29) {
            edgeToEdge = new EdgeToEdgeApi29();
        } else if (sdkInt >= 28) {
            edgeToEdge = new EdgeToEdgeApi28();
        } else {
            edgeToEdge = new EdgeToEdgeBase();
        }
        Window window = getWindow();
        NullChecks.checkExpression(window, "window");
        edgeToEdge.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark);
        Window window2 = getWindow();
        NullChecks.checkExpression(window2, "window");
        edgeToEdge.adjustLayoutInDisplayCutoutMode(window2);
        // The window flags, recents hiding and edge-to-edge setup all run before super.onCreate
        // and before any content view is set.
        super.onCreate(bundle);
        View view = getLayoutInflater().inflate(2131427357, null, false);
        // Id of the view being looked up, reported if it is missing
        int viewId = 2131230826;
        // viewId is updated before each lookup, so if a view is missing, the exception after the
        // nesting names the first id that failed. For example, with the card absent, viewId still
        // holds the card's id.
        MaterialButton btnRetry = (MaterialButton) ViewFinder.find(view, 2131230826);
        if (btnRetry != null) {
            viewId = 2131230832;
            MaterialCardView card = (MaterialCardView) ViewFinder.find(view, 2131230832);
            if (card != null) {
                viewId = 2131230842;
                TextView textView1 = (TextView) ViewFinder.find(view, 2131230842);
                if (textView1 != null) {
                    viewId = 2131230843;
                    TextView textView2 = (TextView) ViewFinder.find(view, 2131230843);
                    if (textView2 != null) {
                        viewId = 2131230844;
                        TextView textView3 = (TextView) ViewFinder.find(view, 2131230844);
                        if (textView3 != null) {
                            viewId = 2131231097;
                            CircularProgressIndicator progress = (CircularProgressIndicator) ViewFinder.find(view, 2131231097);
                            if (progress != null) {
                                viewId = 2131231230;
                                TextView textView4 = (TextView) ViewFinder.find(view, 2131231230);
                                if (textView4 != null) {
                                    viewId = 2131231232;
                                    TextView textView5 = (TextView) ViewFinder.find(view, 2131231232);
                                    if (textView5 != null) {
                                        viewId = 2131231233;
                                        TextView textView6 = (TextView) ViewFinder.find(view, 2131231233);
                                        if (textView6 != null) {
                                            ScrollView root;
                                            // The inflated root must be a ScrollView or this cast
                                            // throws. The binding takes the root and the nine
                                            // found views in lookup order.
                                            this.binding = new SplashBinding(root = (ScrollView) view, btnRetry, card, textView1,
                                                    textView2, textView3, progress, textView4, textView5, textView6);
                                            setContentView(root);
                                            SplashBinding splashBinding = this.binding;
                                            if (splashBinding == null) {
                                                NullChecks.throwUninitialized("binding");
                                                throw null;
                                            }
                                            InsetsHandlers insetsListener = new InsetsHandlers(4);
                                            InsetsListeners.set(splashBinding.root, insetsListener);
                                            SplashBinding splashBinding2 = this.binding;
                                            if (splashBinding2 == null) {
                                                NullChecks.throwUninitialized("binding");
                                                throw null;
                                            }
                                            // The info text is a string resource formatted with
                                            // the configured display name as its argument.
                                            String text = getString(2131689718, AppConfig.displayName);
                                            splashBinding2.infoText.setText(text);
                                            SplashBinding splashBinding3 = this.binding;
                                            if (splashBinding3 == null) {
                                                NullChecks.throwUninitialized("binding");
                                                throw null;
                                            }
                                            // The retry button's clicks go to a ClickHandler built
                                            // with case 3 and this activity.
                                            ClickHandler retryListener = new ClickHandler(3, this);
                                            splashBinding3.btnRetry.setOnClickListener(retryListener);
                                            // Starts the first load; no job exists yet, so nothing
                                            // is cancelled.
                                            restartJob();
                                            // Returning here skips the missing-view exception
                                            // below, which is reached only when a lookup returned
                                            // null.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing id into its resource name for the message.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Asks the previous job to cancel before launching, so a retry does not leave the earlier load
     * running alongside the new one once cancellation takes effect. The lifecycle scope cancels
     * the new job when the activity is destroyed.
     */
    public final void restartJob() {
        Job previousJob = this.job;
        if (previousJob != null) {
            previousJob.cancel(null);
        }
        // EmptyCoroutineContext adds nothing, so the task runs with the lifecycle scope's own
        // main-thread dispatcher and starts at once under CoroutineStart.DEFAULT.
        this.job = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SplashLoadTask(this));
    }
}
