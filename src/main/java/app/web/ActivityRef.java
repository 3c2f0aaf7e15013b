package app.web;

/**
 * The activity that SecureWebView's clients report to (MainActivity).
 */
public interface ActivityRef {
}
