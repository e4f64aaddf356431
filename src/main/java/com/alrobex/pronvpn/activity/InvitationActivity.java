/*
 * Shows the invite screen, which opens on either a poster panel or a scrolling content panel
 * depending on a boolean extra passed through start. On create it fills the QR image, the invite
 * image and the referral code from stored ad JSON and the registered user. It also hides the
 * invite image while a decrypted VIP expiry time still lies in the future. Clicks copy the
 * referral code or a share line, save a screenshot of the window, open the first invite link or go
 * to the record screen. A long press decodes the QR image with ZXing and opens the decoded text,
 * and adData, loaded once in autoLogin, is shared by the click handlers, which check it for null.
 */
package com.alrobex.pronvpn.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.alrobex.pronvpn.AppUtils;
import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.ApiRequests;
import com.alrobex.pronvpn.bean.ADDataBean;
import com.alrobex.pronvpn.bean.ADTimeBean;
import com.alrobex.pronvpn.bean.EndTimeBean;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.alrobex.pronvpn.dialog.NoticeDialog;
import com.p.library.bean.ResponseBean;
import com.net.library.request.Callback;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.DateUtils;
import com.p.library.util.ImageLoader;
import com.p.library.util.JsonUtils;
import com.p.library.util.PermissionUtils;
import com.p.library.util.PrefUtils;
import com.p.library.util.StorageUtils;
import com.p.library.util.ToastUtils;
import com.pronvpn.jnitool.JNITool;

import java.util.List;

public class InvitationActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 37 is handled, and only when a registered user exists; the reward time
        // is then fetched from the server and shown through showMessage in a dialog.
        if (requestCode==37) {
            if (BaseApplication.getRegisterBean()!=null) {
                ApiRequests.getAdTime(new Callback<ResponseBean<ADTimeBean>>() {


                    @Override
                    public void onSuccess(ResponseBean<ADTimeBean> response) {
                        ADTimeBean adTime = response.getData();

                        showMessage("Congratulations on your reward time"+adTime.getTime());
                    }

                    @Override
                    public void onFailure(String reason) {
                        showMessage(reason);
                    }
                });
            }
        }

    }

    /**
     * Set from the intent extra in onCreate before initViews, which uses it to show the poster
     * layout (true) or the content scroll (false).
     */
    private boolean fromOtherActivity;
    private ImageView backButton;
    private LinearLayout posterLayout;
    private TextView referralCodeText;
    private ImageView qrImage;
    private TextView saveButton;
    private TextView shareButton;
    private TextView recordButton;
    private NestedScrollView contentScroll;
    private TextView toggleButton;
    private ImageView inviteImage;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.invitationRecordButton:
                InvitationRecordActivity.start(this);
                break;
            // Switches one way, from the poster to the content view; nothing in this class
            // switches back.
            case R.id.displayButton:
                posterLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.VISIBLE);
                break;
            case R.id.referralCodeText:
                // Trimmed so a code made only of spaces counts as empty and is not copied.
                String code = referralCodeText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("Copy content cannot be empty");
                    return;
                }
                AppUtils.copyText(code);
                break;
            case R.id.shareButton:
                // adData stays null when no "add_info" preference was stored, so there is no web
                // URL to build the share line from.
                if (adData == null) {
                    ToastUtils.show("Copy content cannot be empty");
                    return;
                }
                AppUtils.copyText("PronVPN,Access blocked websites! "+adData.getWeb_url());
                break;
            case R.id.saveButton: {
                // Saving goes ahead only when requestPermissions returns true; otherwise the click
                // just returns and the user has to tap again.
                boolean granted = PermissionUtils.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!granted) return;
                // Captures the whole window, not just the poster; the drawing cache is enabled and
                // built first because getDrawingCache only returns the rendered bitmap after that,
                // and the copy is written under the name "pronvpn".
                View rootView = getWindow().getDecorView();
                rootView.setDrawingCacheEnabled(true);
                rootView.buildDrawingCache();
                boolean success = StorageUtils.saveBitmap(this, Bitmap.createBitmap(rootView.getDrawingCache()), "pronvpn");
                ToastUtils.show(success ? "Successfully saved" : "Save failed, please try again");
                break;
            }
            case R.id.inviteImage:
                // Opens the first invite link, when the stored ad info holds one.
                List<String> links = adData == null ? null : adData.getAndroid().getYaoqingurl();
                if (links == null || links.isEmpty()) return;
                AppUtils.openUrl(this, links.get(0));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invitation);
        StatusBarUtils.setTransparentStatusBar(this, true);
        // Must be read before initViews, because initViews sets the poster and scroll visibility
        // from it.
        fromOtherActivity = getIntent().getBooleanExtra(EXTRA_ACTIVITY, false);
        initViews();
        autoLogin();
    }
    /**
     * Parsed from the "add_info" preference in autoLogin; it stays null when that preference is
     * empty, which the share and invite-image clicks check for.
     */
    private ADDataBean adData;
    private RegisterBean registerBean;
    /**
     * Fills the views from locally stored preferences and the application's register bean only;
     * nothing here calls the server.
     */
    private void autoLogin() {
        String user = PrefUtils.getString2("add_info");
        if (!TextUtils.isEmpty(user)) {
            adData = JsonUtils.fromJson(user, ADDataBean.class);
            ImageLoader.loadThumbnail(qrImage, adData.getShare_url(),R.drawable.icon_qr_code);
            // get(0) is called without a size check, so stored ad JSON must carry an android
            // section with at least one invite image.
            List<String> ad_img_yaoqing = adData.getAndroid().getAd_img_yaoqing();

            ImageLoader.loadThumbnail(inviteImage, ad_img_yaoqing.get(0), R.drawable.icon_qr_code);
        }
        registerBean = BaseApplication.getRegisterBean();
        if (registerBean!=null) {
            referralCodeText.setText(registerBean.getReferral_code());
        }
        // Decrypting, JSON parsing and date parsing all sit in one try block, so a failure in any
        // of them skips every visibility update below.
        String encrypt = PrefUtils.getString2("vip_info");
        try {
            String decrypt = JNITool.decrypt(encrypt);
            EndTimeBean odeps = JsonUtils.fromJson(decrypt, EndTimeBean.class);
            String deposit_expired_at = odeps.getDeposit_expired_at();
            // An empty expiry time shows the invite image.
            if (TextUtils.isEmpty(deposit_expired_at)){
                inviteImage.setVisibility(View.VISIBLE);
            }else {
                long l = DateUtils.parseTime(deposit_expired_at, "yyyy-MM-dd HH:mm:ss");
                long l1 = System.currentTimeMillis();

                // The image is hidden only while the current time is before the expiry. Example:
                // expiry parsed to 1,000,000 ms and now 900,000 gives 900,000 < 1,000,000, so
                // GONE; once now passes the expiry it is shown on the next create.
                inviteImage.setVisibility(l1<l?View.GONE:View.VISIBLE);
            }

        }catch (Exception e){
            // missing or unreadable VIP info leaves the image as it is
        }

        }

    private void initViews() {
       backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        recordButton = findViewById(R.id.invitationRecordButton);
        recordButton.setOnClickListener(this);

        toggleButton = findViewById(R.id.displayButton);
        toggleButton.setOnClickListener(this);

        posterLayout = findViewById(R.id.posterLayout);
        referralCodeText = findViewById(R.id.referralCodeText);
        referralCodeText.setOnClickListener(this);

        qrImage = findViewById(R.id.qrImage);
        // The QR image gets only a long-click listener, which decodes the picture it currently
        // displays.
        qrImage.setOnLongClickListener(qrLongClickListener);

        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(this);

        contentScroll = findViewById(R.id.contentScroll);

        // Exactly one of the two panels is visible at start, picked by the extra.
        posterLayout.setVisibility(fromOtherActivity ? View.VISIBLE : View.GONE);
        contentScroll.setVisibility(fromOtherActivity ? View.GONE : View.VISIBLE);

        inviteImage = findViewById(R.id.inviteImage);
        inviteImage.setOnClickListener(this);
    }

    private static final String EXTRA_ACTIVITY = "EXTRA_ACTIVITY";

    /**
     * The flag picks the first panel: true opens on the poster, false on the content scroll, as
     * InvitationRecordActivity uses it.
     */
    public static void start(Context context, boolean fromOtherActivity) {
        Intent intent = new Intent(context, InvitationActivity.class);
        intent.putExtra(EXTRA_ACTIVITY, fromOtherActivity);
        context.startActivity(intent);
    }

    View.OnLongClickListener qrLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            // Reads the pixels of the bitmap shown in qrImage, turns them into luminance,
            // binarises them with HybridBinarizer and lets QRCodeReader look for a code; the cast
            // requires the displayed drawable to be a BitmapDrawable.
            BitmapDrawable drawable = (BitmapDrawable) qrImage.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            int w = bitmap.getWidth(), h = bitmap.getHeight();

            // One ARGB int per pixel with a row stride of w, so a 300x300 bitmap fills 90,000
            // entries.
            int pixels[] = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

            QRCodeReader qrCodeReader = new QRCodeReader();
            Result result = null;

            // Each of the three ZXing exceptions is only logged and leaves result null, which
            // falls through to the failure toast.
            try {
                result = qrCodeReader.decode(binaryBitmap);
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
            if (result == null) {
                ToastUtils.show("Scan failed, please try again");
            } else {
                AppUtils.openUrl(InvitationActivity.this, result.getText());
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    /**
     * Used by the reward callback to show the server's failure reason or the reward time in a
     * NoticeDialog.
     */
    private void showMessage(String message) {
        NoticeDialog noticeDialog = new NoticeDialog(this);
        noticeDialog.showMessage(message);
        noticeDialog.show();
    }
}
