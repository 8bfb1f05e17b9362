/*
 * Feeds a RecyclerView one image per step from an array of image resource ids, with one item per
 * array entry in array order.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.administrator.yiluxue.R;

/**
 * 学习流程：每一步一张图
 */
public class HelpStepAdapter extends RecyclerView.Adapter<HelpStepAdapter.StepHolder> {

    private LayoutInflater mInflater;
    private int[] mImageIds;

    public HelpStepAdapter(Context context, int[] imageIds) {
        mInflater = LayoutInflater.from(context);
        mImageIds = imageIds;
    }

    @Override
    public StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be an ImageView, because the inflated view is cast to it and
        // used directly as the holder's image.
        return new StepHolder((ImageView) mInflater.inflate(R.layout.item_help_step, parent, false));
    }

    @Override
    public void onBindViewHolder(StepHolder holder, int position) {
        // The position indexes mImageIds directly, which stays in range because getItemCount is
        // the array length.
        holder.img_step.setImageResource(mImageIds[position]);
    }

    @Override
    public int getItemCount() {
        return mImageIds.length;
    }

    static class StepHolder extends RecyclerView.ViewHolder {
        private ImageView img_step;

        StepHolder(ImageView itemView) {
            super(itemView);
            img_step = itemView;
        }
    }
}
