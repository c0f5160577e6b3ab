/*
 * Loads and shows one landscape rewarded video ad for the Cocos2d-x JavaScript layer. init stores
 * the activity, creates the ad object and starts the first load. The load listener stores the ad
 * and sets _hasVideo, while showVideo asks hasVideo and then either plays the ad or reports
 * failure to script. State changes reach script by evaluating calls on the wMiNativePlatform
 * object on the GL thread. After a reward, a close or a playback error, reloadVideo clears
 * _hasVideo and schedules a fresh load, so at most one delayed load is pending.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardVideoHelper {
    /**
     * Created lazily by getInstance and shared by all callers; init must be called with an
     * activity before anything is shown.
     */
    private static RewardVideoHelper _instance;
    public static final String TAG = "RewardVideoHelper";
    private Activity activity = null;
    private MMAdRewardVideo mAdRewardVideo;
    //激励广告变量
    private boolean _hasVideo = false;
    /**
     * Set true when a load is requested and cleared by either load callback, so a missing video
     * only triggers a reload when none is already in progress.
     */
    private boolean _isLoading = false;
    /**
     * Holds the last loaded ad; the load callback sets it just before _hasVideo becomes true, and
     * _showVideo reads it with getValue.
     */
    private MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    /**
     * The pending delayed reload, if any; reloadVideo cancels it before scheduling another, so
     * repeated calls keep only the latest one.
     */
    private Timer timer = null;
    /**
     * On success this stores the ad, marks a video ready and tells script to check again. On
     * failure it only clears _isLoading and leaves _hasVideo false, so the next hasVideo call
     * schedules a retry.
     */
    private MMAdRewardVideo.RewardVideoAdListener mRewardVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
            Log.i(TAG, "onRewardVideoAdLoaded");
            _isLoading = false;
            if (ad != null) {
                mAd.setValue(ad);
                _hasVideo = true;
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG,"VideoChangedCallback()");
                        // The leading wMiNativePlatform && guard makes the script do nothing when
                        // that global is not defined.
                        Cocos2dxJavascriptJavaBridge.evalString("wMiNativePlatform && wMiNativePlatform.VideoChangedCallback()");
                    }
                });
            } else {
                // A null ad is recorded as an error and _hasVideo stays false.
                mAdError.setValue(new MMAdError(-100));
            }
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError error) {
            Log.e(TAG, "onRewardVideoAdLoadError errorCode = " + error.errorCode + ", errorMsg = " + error.errorMessage);
            _isLoading = false;
        }
    };
    /************************ 广  告   视  频 *******************************/
    public static RewardVideoHelper getInstance() {
        if (_instance == null) {
            _instance = new RewardVideoHelper();
        }
        return _instance;
    }

    /**
     * Runs after activity is set, because the ad object is bound to it; onCreate is called before
     * the first load.
     */
    private void initView() {
        mAdRewardVideo = new MMAdRewardVideo(activity, Constants.REWARD_VIDEO_LANDSCAPE_POS_ID);

        mAdRewardVideo.onCreate();  //初始化广告

        requestPermission();
        loadAd();
    }

    private void requestPermission() {
    }

    /**
     * Marks a load in progress, then requests an ad sized for a 1920x1080 landscape view; the
     * result arrives in mRewardVideoAdListener.
     */
    private void loadAd() {
        _isLoading = true;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1080; //广告的建议图片尺寸
        adConfig.imageWidth = 1920;
        adConfig.viewWidth = 1920; //view的宽度
        adConfig.viewHeight = 1080;//view的高度
        adConfig.setRewardVideoActivity(activity); //设置激励视频播放页面
        mAdRewardVideo.load(adConfig, mRewardVideoAdListener);
    }

    //重新加载视频
    private void reloadVideo(int time) {
        // Clears the ready flag and sets _isLoading first, so hasVideo will not schedule a second
        // reload meanwhile; script is told that no video is ready.
        _hasVideo = false;
        _isLoading = true;
        Log.i(TAG,"reloadVideo");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"VideoChangedCallback");
                Cocos2dxJavascriptJavaBridge.evalString("wMiNativePlatform && wMiNativePlatform.VideoChangedCallback()");
            }
        });
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // time is a delay in milliseconds. For example, reloadVideo(500) calls loadAd half a
        // second later on the Timer's own thread, while 0 or a negative value loads at once on the
        // calling thread.
        if (time > 0) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    loadAd();
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, time);
        } else {
            loadAd();
        }

    }


    /**
     * Reports whether an ad is ready. When none is ready and none is loading, it also schedules a
     * load 1000 ms later, so repeated polling from script keeps retrying after failures.
     */
    public boolean hasVideo() {
        if (!_hasVideo && !_isLoading) { //当没有视频并且没有在加载视频的时候 加载视频
            Log.i(TAG,"hasVideo");
            reloadVideo(1000);
        }
        return _hasVideo;
    }

    public void init(Activity _ctx) {
        activity = _ctx;
        initView();
    }

    /**
     * On the UI thread, attaches the interaction listener to the stored ad and then shows it; the
     * listener turns playback events into script callbacks.
     */
    private void _showVideo() {
        if ( mAd!=null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAd.getValue().setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                        @Override
                        public void onAdShown(MMRewardVideoAd ad) { //广告展示
                           Log.i(TAG,"onAdShown");
                        }

                        @Override
                        public void onAdError(MMRewardVideoAd ad, MMAdError error) { //广告出错
                            Log.e(TAG, "onAdError errCode=" + error.errorCode + ", errMsg=" + error.errorMessage);
                            // A failed ad is dropped and reloaded like a closed one; script is
                            // told onVideoFail, which runs only if that handler exists.
                            reloadVideo(500);
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG,"VideoFailCallback");
                                    Cocos2dxJavascriptJavaBridge.evalString("wMiNativePlatform && wMiNativePlatform.onVideoFail && wMiNativePlatform.onVideoFail()");
                                }
                            });
                        }

                        @Override
                        public void onAdClosed(MMRewardVideoAd ad) { //广告关闭  重要步骤
                            Log.i(TAG,"onAdClosed");
                            // A close clears _hasVideo at once and starts the next load after 500
                            // ms.
                            reloadVideo(500);
                        }

                        @Override
                        public void onAdClicked(MMRewardVideoAd ad) {
                            Log.i(TAG,"onAdClicked");

                        }

                        @Override
                        public void onAdVideoComplete(MMRewardVideoAd ad) { //视频播放结束
                            Log.i(TAG,"onAdVideoComplete");
                        }

                        @Override
                        public void onAdVideoSkipped(MMRewardVideoAd ad) {  //没有完整看完被跳过
                            Log.i(TAG,"onAdVideoSkipped");
                            // A skip reports onVideoClose(false), so script grants no reward.
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG,"VideoSuccessCallback");
                                    Cocos2dxJavascriptJavaBridge.evalString("wMiNativePlatform && wMiNativePlatform.onVideoClose(false)");
                                }
                            });
                        }

                        @Override
                        public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {

                            Log.i(TAG, "onAdReward");
                            // A reward reloads the same way as a close, then reports
                            // onVideoClose(true) so script can grant the reward.
                            reloadVideo(500);
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG,"VideoSuccessCallback");
                                    Cocos2dxJavascriptJavaBridge.evalString("wMiNativePlatform && wMiNativePlatform.onVideoClose(true)");
                                }
                            });

                        }
                    });

                    mAd.getValue().showAd(activity);
                }
            });

        } else {
            Log.e(TAG, "请先加载广告");
        }

    }

    /**
     * Does nothing before init. Otherwise it plays a ready ad or reports onVideoFail; in the
     * failure case hasVideo has already scheduled a reload.
     */
    public void showVideo() {
        if (activity == null) return;

        if (hasVideo()) {
            _showVideo();
        } else {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG,"VideoFailCallback");
                    Cocos2dxJavascriptJavaBridge.evalString("wMiNativePlatform && wMiNativePlatform.onVideoFail && wMiNativePlatform.onVideoFail()");
                }
            });
        }

    }
}
