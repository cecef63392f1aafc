package com.zenbevo.xinstar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game's launcher activity in Robolectric, its host here, and does the host's part:
 * it moves the activity through its lifecycle and gives its window focus. The Unity stand-in
 * prints what the player receives. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().windowFocusChanged(true);
    }
}
