/*
 * Shows a swipeable intro made of full-screen images. Each page is an ImageView built once in
 * initViews, loaded with Glide and held in pageViews. GuidePagerAdapter adds and removes these
 * same views as the pager needs them. When the last page is selected it gets a click listener, and
 * tapping it sets the "first_login" preference to true, opens MainActivity and closes the guide.
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrobex.pronvpn.R;
import com.bumptech.glide.Glide;

import com.p.library.util.PrefUtils;
import com.p.library.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<View> pageViews;

    /**
     * The page count and the last-page index both come from this array's length, so adding an
     * image adds a page and moves the finishing tap with it.
     */
    private int[] guideImages = new int[]{R.mipmap.guide_page_1, R.mipmap.guide_page_2, R.mipmap.guide_page_3};
    private GuidePagerAdapter adapter;

    private void initViews(){
        viewPager = findViewById(R.id.guide_view_pager);
        pageViews = new ArrayList<>();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Every page is created up front and kept in pageViews, so the adapter always reuses the
        // same view objects and no page is rebuilt while swiping.
        for(int index = 0; index < guideImages.length; index++){
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);
            Glide.with(this).load(guideImages[index]).into(imageView);
            pageViews.add(imageView);
        }

        adapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the last page finishes the guide when tapped
                if (position == pageViews.size() - 1) {
                    pageViews.get(position).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Written before MainActivity is launched, so the stored flag is
                            // already set when the next screen starts.
                            PrefUtils.putBoolean("first_login", true);
                            MainActivity.launch(GuideActivity.this);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(GuideActivity.this);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        private List<View> views;

        /**
         * Keeps the caller's list itself rather than a copy, so it shares pageViews with the
         * activity.
         */
        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page views serve as their own keys, because instantiateItem returns the view
            // that it added.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is removed from the container but stays in the list, so instantiateItem can
            // add the same view back later.
            container.removeView(views.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }
    }
}
