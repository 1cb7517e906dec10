package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (not served by any registry):
 * the activity a YouTubePlayerView lives in. The stand-in player has no lifecycle of its own to
 * follow, so this is a plain Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
