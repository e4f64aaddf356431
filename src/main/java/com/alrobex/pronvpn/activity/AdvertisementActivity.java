/*
 * Ad screen that shows a carousel of images from the "add_info" preference and a skip button held
 * locked through a six-second countdown. Skip opens MainActivity and finishes. Tapping an image
 * opens the URL at the same position in the ad's URL list. A result for request code 37 asks the
 * server for reward time when a registered user exists, and shows the reward or the error in a
 * NoticeDialog.
 */
package com.alrobex.pronvpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.alrobex.pronvpn.AppUtils;
import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.ApiRequests;
import com.alrobex.pronvpn.bean.ADDataBean;
import com.alrobex.pronvpn.bean.ADTimeBean;
import com.alrobex.pronvpn.dialog.NoticeDialog;
import com.p.library.bean.ResponseBean;
import com.net.library.request.Callback;
import com.p.library.util.JsonUtils;
import com.p.library.util.PrefUtils;
import com.p.library.util.StatusBarUtils;
import com.youth.banner.Banner;

import java.util.List;

/**
 * advertisement
 */

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {
    private Banner banner;
    private TextView skipButton;
    private ADDataBean adData;


    /**
     * 6000 ms in total with ticks every 1000 ms. Started in initViews and cancelled in onDestroy
     * so that no tick writes to a destroyed screen.
     */
    CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 5999 ms left shows as "5s".
            long sec = millisUntilFinished / 1000; //转换为秒
            skipButton.setText(sec + "s");
            // setOnClickListener in initViews makes the view clickable, so this call is what locks
            // the button during the countdown.
            skipButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            skipButton.setText("Skip");
            skipButton.setClickable(true);
        }
    };


    private void initViews() {
        banner = findViewById(R.id.banner);
        skipButton = findViewById(R.id.skip_tv);
        skipButton.setOnClickListener(this);
        countDownTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are passed over.
        if (requestCode == 37) {
            //看广告回来后给用户加时
            if (BaseApplication.getRegisterBean() == null) {
                return;
            }
            ApiRequests.getAdTime(new Callback<ResponseBean<ADTimeBean>>() {
                @Override
                public void onSuccess(ResponseBean<ADTimeBean> response) {
                    ADTimeBean data = response.getData();
                    showMessageDialog("Congratulations on your reward time" + data.getTime());
                }

                @Override
                public void onFailure(String error) {
                    showMessageDialog(error);
                }
            });

        }
    }

    private void showMessageDialog(String message) {
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.showMessage(message);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the skip button is registered with this listener.
        if (v.getId() == R.id.skip_tv) {
            MainActivity.launch(this);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        StatusBarUtils.setStatusBar(this);
        // initViews must come first because initBanner uses banner.
        initViews();
        // Needs banner, which initViews assigns.
        initBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initBanner() {

        // adData is parsed only when the preference holds text.
        String add_info = PrefUtils.getString2("add_info");
        if (!TextUtils.isEmpty(add_info)) {
            adData = JsonUtils.fromJson(add_info, ADDataBean.class);
        }

        //设置图片加载器
        banner.setBannerStyle(com.youth.banner.BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new BannerImageLoader());
        //设置图片网址或地址的集合
        List<String> img_url = adData.getAndroid().getAd_img_url();
        banner.setImages(img_url);
        //设置轮播的动画效果,内含有多种特效,可点入方法内查找后内输入参数
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        //设置轮播间隔时间
        banner.isAutoPlay(true);
        // Each slide shows for 2000 ms.
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(com.youth.banner.BannerConfig.CENTER);
        banner.start();

        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes the URL list, so that list needs at least as many entries as
                // there are images.
                AppUtils.openUrl(AdvertisementActivity.this, adData.getAndroid().getUrl().get(position));

            }
        });

    }

    public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide loads whatever object the banner passes, here the URL strings from the image
            // list.
            Glide.with(context).load(path).into(imageView);
        }
    }

}
