// Stand-in for YouTubeBaseActivity of the YouTube Android Player API, which Maven Central does not serve.
// The app's debug activities only extend it and call Activity.onCreate through it.
package com.google.android.youtube.player;

import android.app.Activity;

/** A plain Activity: this build has no YouTube player views that would need its lifecycle. */
public class YouTubeBaseActivity extends Activity {
}
