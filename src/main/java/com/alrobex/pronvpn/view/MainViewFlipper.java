/*
 * Ad carousel: setAds rebuilds one child view per ad, loads its image and tags the view with its
 * ADModel, auto-flipping only when there is more than one ad. A tap reads the tag and opens the
 * ad's URL in WebActivity. The caller's placeholder view is shown when there are ads and hidden
 * when the list is null or empty.
 */
package com.alrobex.pronvpn.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.activity.WebActivity;
import com.alrobex.pronvpn.bean.ADModel;
import com.p.library.util.ImageLoader;

import java.util.ArrayList;

public class MainViewFlipper extends BaseViewFlipper implements View.OnClickListener {
    public MainViewFlipper(Context context) {
        super(context);
    }

    public void setAds(ArrayList<ADModel> ads, View placeHolder) {
        // Stopping and clearing first lets repeated calls replace old ads instead of stacking them
        // or leaving an old flip cycle running.
        stopFlipping();
        removeAllViews();
        if (ads!= null && ads.size()>0) {
            placeHolder.setVisibility(View.VISIBLE);
            // One LayoutParams instance is shared by every child, matching the parent's width with
            // wrap-content height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < ads.size(); i++) {
                // Inflated without a parent, so the XML root's layout params are dropped and set
                // explicitly below.
                View childView = LayoutInflater.from(getContext()).inflate(R.layout.view_main_top_ad, null);
                ADModel ad = ads.get(i);
                MyImageView imageView = childView.findViewById(R.id.main_top_image);
                ImageLoader.load(imageView, ad.getImg());
                childView.setLayoutParams(params);
                // The tag carries the ad to onClick, so no separate list of ads is kept.
                childView.setTag(ad);
                childView.setOnClickListener(this);
                addView(childView);
            }
            // A single ad stays shown without flipping.
            if (ads.size() > 1) {
                startFlipping();
            }
        } else {
            placeHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // A null tag is skipped; a tag of another type throws ClassCastException, which the
            // catch below prints.
            ADModel ad = (ADModel) v.getTag();
            if (ad != null) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("Url", ad.getUrl());
                intent.putExtra("needEncrypt", true);
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MainViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
