/*
 * Onboarding pager with one plain coloured page for each entry in PAGE_COLORS. The enter button is
 * visible only while the last page is selected, and it opens the login screen.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首次启动的引导页，最后一页进入登录
 */
@ContentView(R.layout.activity_guider)
public class GuiderActivity extends BaseActivity2 {

    /**
     * The page count and each page's background come from this array, so adding an entry adds a
     * page.
     */
    private static final int[] PAGE_COLORS = {R.color.titlebar_color, R.color.green, R.color.price_red};

    @ViewInject(R.id.guide_pager)
    private ViewPager pager;
    @ViewInject(R.id.btn_enter)
    private TextView btn_enter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guider;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COLORS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are made on demand and removed in destroyItem. isViewFromObject works
                // because instantiateItem returns the view itself as the key.
                View page = new View(GuiderActivity.this);
                page.setBackgroundResource(PAGE_COLORS[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three colours the button shows only at position 2. This listener fires only
                // on page changes, so until the first swipe the button's visibility is whatever
                // the layout sets.
                btn_enter.setVisibility(position == PAGE_COLORS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Event({R.id.btn_enter})
    private void onClick(View view) {
        appContext.startActivityAndRecord(this, new Intent(this, LogInActivity.class), false);
    }
}
