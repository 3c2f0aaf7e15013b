package snack;

/**
 * How BannerManager shows and dismisses its banner.
 */
public final class BannerCallback {
    public final Banner banner;

    public BannerCallback(Banner banner) {
        this.banner = banner;
    }

    public final void show() {
        banner.showView();
    }

    public final void dismiss(int event) {
        banner.hideView();
    }
}
