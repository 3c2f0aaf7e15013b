package tasks;

import app.kiosk.SplashCheckCoroutineKt;

import id.lorrifen.cbt.ui.SplashActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * The splash load job's body: runs the splash checks.
 */
public final class SplashLoadTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SplashActivity activity;

    public SplashLoadTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return SplashCheckCoroutineKt.splashCheck(activity, continuation);
    }
}
