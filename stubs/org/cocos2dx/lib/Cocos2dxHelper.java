/*
 * Stand-in for the game engine's helper (the engine can't be had here): there is no GL thread,
 * so a task runs at once.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
