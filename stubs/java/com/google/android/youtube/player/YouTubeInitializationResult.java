// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could
// not be set up (here only a missing developer key).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
