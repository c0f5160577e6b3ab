package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity and the program's start: it sets both ad helpers going.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TemplateHelper.getInstance().init(this);
        RewardVideoHelper.getInstance().init(this);
    }
}
