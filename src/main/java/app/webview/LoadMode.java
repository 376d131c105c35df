/*
 * Load kind; REFRESH lengthens the delay before the loading overlay appears.
 */
package app.webview;

public enum LoadMode {
    NORMAL,
    REFRESH
}
