package insets;

import android.view.Window;

import support.KeyboardHelper;

/**
 * API 35+: the same insets controller calls as API 30 serve hiding and immersive behaviour.
 */
public final class BarsControllerApi35 extends BarsControllerApi30 {
    public BarsControllerApi35(Window window, KeyboardHelper keyboard) {
        super(window, keyboard);
    }
}
