/*
 * Value object holding the four fields of a WebView download: the URL, user agent, content
 * disposition and MIME type. DownloadStartListener builds it with null header fields already
 * turned into empty strings. MainActivity keeps it in pendingDownload while storage permission is
 * being requested.
 */
package app.webview;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadRequest {
    public final String url;
    public final String userAgent;
    public final String contentDisposition;
    public final String mimeType;

    public DownloadRequest(String url, String userAgent, String contentDisposition, String mimeType) {
        // Only url is checked for null here; the other three fields are stored as given.
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    public final String getContentDisposition() {
        return this.contentDisposition;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadRequest)) {
            return false;
        }
        DownloadRequest other = (DownloadRequest) obj;
        // Two requests are equal when all four fields match, compared with the null-aware
        // areEqual.
        return Intrinsics.areEqual(this.url, other.url) && Intrinsics.areEqual(this.userAgent, other.userAgent) && Intrinsics.areEqual(this.contentDisposition, other.contentDisposition) && Intrinsics.areEqual(this.mimeType, other.mimeType);
    }

    @Override
    public final int hashCode() {
        // Folds the four field hashes in order with multiplier 31, as ((url*31 + userAgent)*31 +
        // contentDisposition)*31 + mimeType.
        return this.mimeType.hashCode() + ((this.contentDisposition.hashCode() + ((this.userAgent.hashCode() + (this.url.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "DownloadRequestData(url=" + this.url + ", userAgent=" + this.userAgent + ", contentDisposition=" + this.contentDisposition + ", mimeType=" + this.mimeType + ")";
    }
}
