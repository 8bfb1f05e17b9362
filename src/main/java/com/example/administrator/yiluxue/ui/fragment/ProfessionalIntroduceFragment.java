/*
 * Shows the professional introduction text, read from the englishDescription of the host activity,
 * which must be a ClassResourceActivity.
 */
package com.example.administrator.yiluxue.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.ClassResourceActivity;
import com.example.administrator.yiluxue.utils.DescriptionBinder;

/**
 * 专业介绍
 */
public class ProfessionalIntroduceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);
        String englishDescription = ((ClassResourceActivity) getActivity()).englishDescription;
        // Without a description the view is returned as inflated, with its text left unbound and
        // the picture view untouched.
        if (englishDescription != null) {
            new DescriptionBinder(englishDescription, view.findViewById(R.id.tv_intro)).bind();
        }
        return view;
    }
}
