package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served by any
 * registry): why a player could not be made. The stand-in player always initializes, so no result
 * is ever reported and no value is needed.
 */
public enum YouTubeInitializationResult {
}
