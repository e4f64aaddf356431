/*
 * Builds the "More" menu screen from cached preferences and sends each tap to the matching
 * feature. onCreate binds every view before autoLogin, which reads only local prefs. The
 * "system_type" pref decides which purchase frame is visible, "add_info" supplies the banner image
 * and link targets, and the decrypted "vip_info" decides whether the banner is visible. Entries
 * that need a login fetch the RegisterBean on every tap and call logout(true) when it is missing.
 * A return from request code 37 asks the server for reward time and shows it in a NoticeDialog.
 */
package com.alrobex.pronvpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrobex.pronvpn.AppUtils;
import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.ApiRequests;
import com.alrobex.pronvpn.bean.ADDataBean;
import com.alrobex.pronvpn.bean.ADTimeBean;
import com.alrobex.pronvpn.bean.EndTimeBean;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.alrobex.pronvpn.bean.SystemTypeBean;
import com.alrobex.pronvpn.dialog.NoticeDialog;
import com.alrobex.pronvpn.dialog.RedeemCodeDialog;
import com.net.library.LibraryApplication;
import com.p.library.bean.ResponseBean;
import com.net.library.request.Callback;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.DateUtils;
import com.p.library.util.ImageLoader;
import com.p.library.util.JsonUtils;
import com.p.library.util.PrefUtils;
import com.p.library.util.ToastUtils;
import com.pronvpn.jnitool.JNITool;

import java.util.List;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private LinearLayout invitationLayout;
    private FrameLayout primaryFrame;
    private LinearLayout purchaseLayout;
    private LinearLayout buyRecordLayout;
    private FrameLayout secondaryFrame;
    private View separatorView;
    private LinearLayout introTwoLayout;
    private LinearLayout introOneLayout;
    private LinearLayout moreLinkLayout;
    private LinearLayout contactLayout;
    private ImageView adImage;
    /**
     * Refreshed from BaseApplication on each gated click rather than captured once, so a login
     * made elsewhere is seen on the next tap.
     */
    private RegisterBean registerBean;
    private SystemTypeBean systemType;
    /**
     * Stays null until autoLogin parses "add_info". The link clicks check it and retry autoLogin
     * when it is absent.
     */
    private ADDataBean adData;

    /**
     * Makes no network call: it only reads stored JSON. It must run after initViews, because it
     * changes the visibility of primaryFrame, secondaryFrame, separatorView and adImage.
     */
    private void autoLogin() {
        String adInfo = PrefUtils.getString2("add_info");
        String systemTypeJson = PrefUtils.getString2("system_type");
        if (!TextUtils.isEmpty(systemTypeJson)) {
            this.systemType = JsonUtils.fromJson(systemTypeJson, SystemTypeBean.class);
            if (this.systemType != null) {
                // Type 0 shows primaryFrame and hides secondaryFrame and the separator. Any other
                // value, for example 1, does the reverse.
                primaryFrame.setVisibility(this.systemType.getType() == 0 ? View.VISIBLE : View.GONE);
                secondaryFrame.setVisibility(this.systemType.getType() == 0 ? View.GONE : View.VISIBLE);
                separatorView.setVisibility(this.systemType.getType() == 0 ? View.GONE : View.VISIBLE);
            }
        }

        // An empty or absent "add_info" leaves adData as it was, so a retry triggered from onClick
        // keeps it null until the pref is filled.
        if (!TextUtils.isEmpty(adInfo)) {
            this.adData = JsonUtils.fromJson(adInfo, ADDataBean.class);
        }
        if (adData != null) {
            // Only the first URL of the image list is loaded, with the launcher icon as the
            // placeholder.
            List<String> fileUrls = adData.getAndroid().getAd_img_gengduo();
            ImageLoader.loadThumbnail(adImage, fileUrls.get(0), R.mipmap.ic_launcher);
        }

        // The stored VIP record is decrypted with JNITool and parsed as an EndTimeBean to get the
        // deposit expiry.
        String vipInfo = PrefUtils.getString2("vip_info");
        try {
            String depositExpiredAt = JsonUtils.fromJson(JNITool.decrypt(vipInfo), EndTimeBean.class).getDeposit_expired_at();
            // No expiry means there is no VIP term, so the ad is shown. Otherwise the expiry is
            // parsed to millis T, and the ad is shown when now >= T and hidden while now < T.
            if (TextUtils.isEmpty(depositExpiredAt)) {
                adImage.setVisibility(View.VISIBLE);
            } else {
                long vipTime = DateUtils.parseTime(depositExpiredAt, "yyyy-MM-dd HH:mm:ss");
                long currentTimeMillis = System.currentTimeMillis();
                adImage.setVisibility(currentTimeMillis >= vipTime ? View.VISIBLE : View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Every view used by autoLogin and onClick is looked up here, so this must run first in
     * onCreate.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_more_back);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.tv_more_title);

        invitationLayout = findViewById(R.id.ll_invitation);
        invitationLayout.setOnClickListener(this);

        primaryFrame = findViewById(R.id.fl_purchase);
        purchaseLayout = findViewById(R.id.ll_purchase);
        purchaseLayout.setOnClickListener(this);

        introTwoLayout = findViewById(R.id.ll_introduction_two);
        introTwoLayout.setOnClickListener(this);

        introOneLayout = findViewById(R.id.ll_introduction_one);
        introOneLayout.setOnClickListener(this);

        moreLinkLayout = findViewById(R.id.ll_more_link);
        moreLinkLayout.setOnClickListener(this);

        contactLayout = findViewById(R.id.ll_contact);
        contactLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);

        adImage = findViewById(R.id.iv_ad);
        adImage.setOnClickListener(this);

        buyRecordLayout = findViewById(R.id.ll_buy_record);
        buyRecordLayout.setOnClickListener(this);

        secondaryFrame = findViewById(R.id.fl_purchase_much_traffic);
        separatorView = findViewById(R.id.view_line);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 37 is acted on. resultCode is not checked, so the reward query runs
        // whatever the launched screen returned, as long as a RegisterBean exists.
        if (requestCode == 37) {
            RegisterBean registerBean = BaseApplication.getRegisterBean();
            if (registerBean != null) {
                ApiRequests.getAdTime(new Callback<ResponseBean<ADTimeBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<ADTimeBean> response) {
                        ADTimeBean data = response.getData();
                        // The server's reward time is appended straight after the text and shown
                        // in a new NoticeDialog.
                        showMessage("Congratulations on your reward time" + data.getTime());
                    }

                    @Override
                    public void onFailure(String message) {
                        showMessage(message);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more_back:
                onBackPressed();
                break;
            case R.id.ll_invitation:
                InvitationActivity.start(this, true);
                break;
            case R.id.ll_purchase:
                // With no stored registration, the logged-out path goes through
                // LibraryApplication.logout(true) instead of opening the redeem dialog.
                registerBean = BaseApplication.getRegisterBean();
                if (registerBean == null) {
                    LibraryApplication.getInstance().logout(true);
                } else {
                    RedeemCodeDialog redeemCodeDialog = new RedeemCodeDialog(this);
                    redeemCodeDialog.setRedeemListener(new RedeemCodeDialog.OnRedeemListener() {
                        @Override
                        public void onRedeem(String s) {
                            // The code typed into the dialog is sent to getEndTime. On success
                            // only the response code is shown as a toast, and "vip_info" is not
                            // rewritten here.
                            ApiRequests.getEndTime(s, new Callback<ResponseBean<EndTimeBean>>() {
                                @Override
                                public void onSuccess(ResponseBean<EndTimeBean> response) {
                                    ToastUtils.show("" + response.getCode());
                                }

                                @Override
                                public void onFailure(String message) {
                                    ToastUtils.show(message);
                                }
                            });
                        }
                    });
                    redeemCodeDialog.show();
                }
                break;
            case R.id.ll_buy_record:
                registerBean = BaseApplication.getRegisterBean();
                if (registerBean == null) {
                    LibraryApplication.getInstance().logout(true);
                } else {
                    BuyRecordActivity.start(this);
                }
                break;
            case R.id.ll_introduction_two:
                ContentIntroductionActivity.start(this, 2);
                break;
            case R.id.ll_introduction_one:
                ContentIntroductionActivity.start(this, 1);
                break;
            case R.id.ll_more_link:
                // Until ad data is loaded, the tap only retries autoLogin and returns, so the user
                // must tap again once the pref exists.
                if (adData == null) {
                    autoLogin();
                    return;
                }
                AppUtils.openUrl(this, adData.getAndroid().getGengduourl().get(0));
                break;
            case R.id.ll_contact:
                if (adData == null) {
                    autoLogin();
                    return;
                }
                AppUtils.openUrl(this, adData.getContact_url());
                break;
            case R.id.iv_ad:
                // Unlike the menu links, the banner does not retry loading and simply ignores the
                // tap.
                if (adData == null) return;
                AppUtils.openUrl(this, adData.getAndroid().getGengduourl().get(0));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        StatusBarUtils.setStatusBar(this, true);
        initViews();
        autoLogin();
    }

    /**
     * A new NoticeDialog is built on each call, so two quick messages open two dialogs.
     */
    private void showMessage(String message) {
        NoticeDialog noticeDialog = new NoticeDialog(this);
        noticeDialog.showMessage(message);
        noticeDialog.show();
    }
}
