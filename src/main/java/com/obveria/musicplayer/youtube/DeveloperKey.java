package com.obveria.musicplayer.youtube;

/**
* Static final constants....Do not modify.
*
* Anything relating to your API key
 **/
public class DeveloperKey {

    /**
     * Placeholder value passed to YouTubePlayerView.initialize; the player cannot initialize until
     * a real key is put here.
     */
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

}
