/*
 * Stand-in for the cocos2d-x engine's helper: the engine's sound and sensors pause and resume with
 * the host; with no engine there is nothing to pause or resume.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void onResume() {
    }

    public static void onPause() {
    }
}
