/*
 * Loads a template ad into a scaled FrameLayout placed at the bottom centre of the activity, and
 * shows or hides it when the game asks. init builds the container and the ad object and starts a
 * load, and each load first hides the container. onAdShow attaches the container to the activity
 * once and makes it visible only while isShowNative is true. showTemplate increments a counter
 * kept in SharedPreferences and loads a fresh ad on every fourth call; otherwise it reuses the
 * filled container. A dismissed ad is hidden and another load starts 30 seconds later.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TemplateHelper {
    private static TemplateHelper _instance;
    private Activity activity = null;
    private MMAdTemplate mTemplateAd;
    private MutableLiveData<MMTemplateAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    /**
     * Created once in initView at 0.85 scale; the ad is rendered into it, and onAdShow adds it to
     * the activity's content view.
     */
    private FrameLayout adContainer;
    /**
     * True from showTemplate until hideTemplate or a dismissal. onAdShow makes the container
     * visible only while this is set, so an ad loaded in the background stays hidden.
     */
    private boolean isShowNative = false;

    /**
     * Reads the counter after showTemplate has incremented it: counts 4, 8 and 12 return true,
     * while counts 1 to 3 return false.
     */
    private boolean checkIsUpNative(){
        int value = getShowNativeValue();

        if(value % 4 == 0){
            return true;
        }

        return false;
    }

    /**
     * Each call makes a new Timer that, 30000 ms later, ends its own thread and posts loadNativeAd
     * once to the UI thread, which owns the container's views.
     */
    private void delayLoad(){
        Log.i("============","============延迟加载原生广告==========");
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadNativeAd();
                    }
                });
            }
        }, 30000);
    }

    public static TemplateHelper getInstance() {
        if (_instance == null) {
            _instance = new TemplateHelper();
        }
        return _instance;
    }

    /**
     * Reads the show counter from the private user_info preferences; a missing key gives 0.
     */
    private int getShowNativeValue(){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("NativeValue", 0);
    }

    private void initView() {
        Log.i("==================","=======初始化原生=========");
        adContainer = new FrameLayout(activity);
        adContainer.setScaleX(0.85f);
        adContainer.setScaleY(0.85f);

        mTemplateAd = new MMAdTemplate(activity, Constants.TEMPLATE_POS_ID);
        mTemplateAd.onCreate();  //页面创建时调用，初始化广告
        loadNativeAd();
    }

    /**
     * Hides the current ad before requesting a new one into adContainer. Only the first ad of a
     * successful result is kept and shown, and a null or empty list is recorded as an error.
     */
    private void loadNativeAd() {
        removeAd();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920; //广告的建议图片尺寸
        adConfig.imageWidth = 1080;
        adConfig.setTemplateContainer(adContainer);
        mTemplateAd.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                if (list != null && !list.isEmpty()) {
                    Log.i("============","=====原生广告加载成功======");
                    mAd.setValue(list.get(0));
                    showNativeAd();
                } else {
                    mAdError.setValue(new MMAdError(-100));
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                Log.i("============","=====原生广告加载失败======" + error.toString());
                mAdError.setValue(error);
            }
        });
    }
    private void removeAd() {
        if (adContainer != null) {
            adContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing when no ad is held; otherwise it starts rendering and waits for onAdShow to
     * place the container.
     */
    private void showNativeAd() { //显示广告
        if (mAd.getValue() != null) {
            mAd.getValue().showAd(new MMTemplateAd.TemplateAdInteractionListener() { //广告回调
                @Override
                public void onAdShow() {
                    Log.i("============","======原生广告加载完成===========");
                    mAd.setValue(null); //这样加载完广告 就不会在重复执行一次了
                    // The container is added to the content view only the first time; later loads
                    // reuse the same parent.
                    if (adContainer.getParent() == null) {
                        Log.i("============","===原生===adContainer没有父容器创建父容器===========");
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        // The negative bottom margin shifts the container 50 pixels past the
                        // bottom edge.
                        params.bottomMargin = -50;
                        activity.addContentView(adContainer, params);
                    }
                    if(isShowNative){
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onAdDismissed() {
                    // After a dismissal the reloaded ad stays hidden until showTemplate sets
                    // isShowNative again.
                    isShowNative = false;
                    Log.i("============","===========关闭原生========");
                    removeAd();
                    delayLoad();
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdLoaded() {
                    Log.i("============","=====显示原生广告加载中======");
                }

                @Override
                public void onAdRenderFailed() {
                    Log.i("============","=====显示原生广告加载中失败======");
                }

                @Override
                public void onError(MMAdError error) {
                    Log.i("============","=====原生显示失败===" + error.toString());
                }
            });
        }
    }

    /**
     * Increments the stored counter; commit writes synchronously before checkIsUpNative reads it.
     */
    private void upShowNativeValue(){
        int  values = getShowNativeValue() + 1;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("NativeValue", values).commit();

       Log.i("==========","===更新原生刷新次数==values==" + values);

    }
    //隐藏原生
    public void hideTemplate() {
        // The flag is cleared at once on the calling thread, while the visibility change is posted
        // to the UI thread.
        isShowNative = false;
        if (adContainer != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adContainer.setVisibility(View.INVISIBLE);
                    }
                });
        }
    }



    /**
     * Must run before showTemplate or hideTemplate, which use the stored activity and container.
     */
    public void init(Activity activity) {
        this.activity = activity;
        initView();
    }
    //显示原生
    public void showTemplate() {
        // Example: on the first call the counter goes from 0 to 1, 1 % 4 is not 0, and the empty
        // container triggers a load. On the fourth call 4 % 4 is 0, so a new ad replaces the
        // cached one.
        isShowNative = true;
        upShowNativeValue();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(checkIsUpNative()){
                    Log.i("==========","===到了4次开始刷新原生数据====");
                    //到了4次就显示原生
                    loadNativeAd();
                }else{
                    // A child view means an earlier ad was rendered into the container, so it is
                    // shown again without a load.
                    if(adContainer.getChildCount() > 0){
                        adContainer.setVisibility(View.VISIBLE);
                        Log.i("==========","===没到4的倍数不刷新原生数据===有缓存直接显示=");
                    }else{
                        Log.i("==========","===没到4的倍数不刷新原生数据===没缓存开始加载=");
                        loadNativeAd();
                    }

                }
            }
        });
    }
}
