/*
 * Builds a screen's root view: a full-size FrameLayout holding the inflated content layout with a
 * toolbar layout on top of it. The constructor's order matters: initContainer creates the
 * container and inflater that the other two steps use, and the content is added before the toolbar
 * so the toolbar is drawn above it. The content gets a top margin equal to the theme's action bar
 * size unless the theme sets windowActionBarOverlay, in which case it starts under the toolbar.
 */
package com.example.administrator.yiluxue.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.LogUtils;

public class TitleBar{

    public TextView backButton;
    public TextView rightTitle;
    public ImageButton rightButton;
    public TextView titleName;
    public FrameLayout fragmentContainer;

    private FrameLayout contentContainer;
    private Toolbar toolbar;
    private View contentView;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The order here fixes the indices 0 and 1 read in inflateContent.
     */
    private static  int[] styleAttrs = {R.attr.windowActionBarOverlay, R.attr.actionBarSize};

    public TitleBar(Context context, int contentLayoutId) {
        this.context = context;
        initContainer();
        inflateContent(contentLayoutId);
        initTitleViews();
    }

    private void inflateContent(final int contentLayoutId) {
        // Inflated with no parent, so the layout's own root layout params are dropped and the
        // match-parent params built next are used.
        contentView = inflater.inflate(contentLayoutId, null);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TypedArray a = context.getTheme().obtainStyledAttributes(styleAttrs);

        boolean overlay = a.getBoolean(0,false);
        LogUtils.log("overlay："+overlay);
        // 56 is a fallback in raw pixels, used only when the theme has no actionBarSize; a theme
        // value of 56dp at density 3.0 comes out as 168 pixels. getDimensionPixelSize rounds the
        // value and keeps any non-zero size at least 1 pixel.
        int dimensionPixelSize = a.getDimensionPixelSize(1,56);  //此处使用 dimensionPixelSize ，而不是使用 dimensionPixelOffset
        LogUtils.log("dimensionPixelSize："+dimensionPixelSize);
        // The TypedArray is recycled right after the two reads and must not be used after this.
        a.recycle();
        LogUtils.log("params:"+layoutParams.topMargin);

        layoutParams.topMargin = overlay? 0 : dimensionPixelSize;

        LogUtils.log("params1111:"+layoutParams.topMargin);

        contentContainer.addView(contentView,layoutParams);
    }

    private void initContainer() {
        contentContainer = new FrameLayout(context);
        inflater = LayoutInflater.from(context);
        final ViewGroup.LayoutParams contentContainerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.setLayoutParams(contentContainerParams);
    }

    private void initTitleViews() {
        // With a root given, the toolbar layout is attached to contentContainer and the container
        // itself is returned, so the lookups below search the whole container.
        View view = inflater.inflate(R.layout.title_toolbar, contentContainer);
        toolbar = view.findViewById(R.id.title_toolbar);
        fragmentContainer = view.findViewById(R.id.title_fragment);
        RelativeLayout titleLayout = view.findViewById(R.id.title_layout);
        backButton = view.findViewById(R.id.tv_back);
        titleName = view.findViewById(R.id.title_name);
        rightTitle = view.findViewById(R.id.title_right);
        rightButton = view.findViewById(R.id.right_image);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public FrameLayout getFragmentContainer() {
        return fragmentContainer;
    }

    public FrameLayout getContentContainer() {
        return contentContainer;
    }


}
