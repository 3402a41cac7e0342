// Stand-in for YouTubeInitializationResult of the YouTube Android Player API, which Maven Central does
// not serve. PostAdapter only receives it as a parameter of onInitializationFailure and reads nothing from it.
package com.google.android.youtube.player;

/** Why a YouTube component could not be initialised. No values are needed by the app. */
public enum YouTubeInitializationResult {
}
