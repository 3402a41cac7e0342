// Stand-in for YouTubeThumbnailLoader of the YouTube Android Player API, which Maven Central does not serve.
// Written from PostAdapter's ThumbnailListener, which implements the nested listener and calls the two setters.
package com.google.android.youtube.player;

/**
 * Loads a video's thumbnail into a {@link YouTubeThumbnailView}. Loaders are only ever handed out by a
 * successful thumbnail initialisation, which cannot happen in this build (no YouTube service), so no
 * implementation exists.
 */
public interface YouTubeThumbnailLoader {

    /** Why loading a thumbnail failed. No values are needed by the app. */
    enum ErrorReason {
    }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);
}
