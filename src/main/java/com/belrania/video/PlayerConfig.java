package com.belrania.video;

/**
 * Holds only a static constant; API_KEY is public, final and shared app-wide.
 */
public class PlayerConfig {
	//the youtube API KEY of my app.
	public final static String API_KEY = "YOUR_YOUTUBE_API_KEY";
}
