/*
 * Stand-in for the game engine's JavaScript bridge (the engine can't be had here): there is no
 * script to run, so the script text is logged under the tag GameScript.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("GameScript", script);
    }
}
