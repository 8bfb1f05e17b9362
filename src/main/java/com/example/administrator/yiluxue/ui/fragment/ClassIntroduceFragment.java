/*
 * Shows the course picture and introduction, taking the image path and the description from the
 * host activity. The host must be a ClassResourceActivity, or the cast throws.
 */
package com.example.administrator.yiluxue.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.ClassResourceActivity;
import com.example.administrator.yiluxue.utils.DescriptionBinder;

/**
 * 课程介绍：课程图片和简介
 */
public class ClassIntroduceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);
        ClassResourceActivity classActivity = (ClassResourceActivity) getActivity();
        ImageView imageView = view.findViewById(R.id.img_intro);
        // The professional introduction shares this layout and leaves the image alone, so it is
        // made visible here.
        imageView.setVisibility(View.VISIBLE);
        // A null path becomes the text null in the URL, and the placeholder stands in while Glide
        // loads.
        Glide.with(this).load("https://cdn.example/" + classActivity.phoneImageUrl)
                .placeholder(R.mipmap.load_failure)
                .into(imageView);
        if (classActivity.description != null) {
            new DescriptionBinder(classActivity.description, view.findViewById(R.id.tv_intro)).bind();
        }
        return view;
    }
}
