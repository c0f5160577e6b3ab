package org.cocos2dx.javascript;

/**
 * The ad position ids that the helpers load from.
 */
public class Constants {
    public static final String TEMPLATE_POS_ID = "template-bottom";
    public static final String REWARD_VIDEO_LANDSCAPE_POS_ID = "reward-video-landscape";
}
