// Stand-in for YouTubeThumbnailView of the YouTube Android Player API, which Maven Central does not serve.
// Written from PostAdapter: it implements the nested OnInitializedListener and uses ImageView's
// getTag/setImageResource on the view.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView for a video thumbnail; it shows whatever image the app sets on it. */
public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
