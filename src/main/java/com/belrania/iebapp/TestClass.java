/*
 * Empty abstract activity extending the YouTube player's base activity.
 */
package com.belrania.iebapp;

import com.google.android.youtube.player.YouTubeBaseActivity;

public abstract class TestClass extends YouTubeBaseActivity {
}
