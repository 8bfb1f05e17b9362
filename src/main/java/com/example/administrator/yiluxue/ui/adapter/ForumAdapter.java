/*
 * Shows forum posts, each with an author avatar drawn as a circle, the post's text fields and a
 * strip of up to three picture thumbnails. A missing avatar path uses a bundled drawable.
 * Otherwise Glide loads the avatar as a bitmap, and a custom target wraps it in a circular
 * drawable. Tapping a thumbnail opens ImageShowActivity with that picture's full URL. Row views
 * are recycled through an injected holder, so getView resets every field and visibility on each
 * bind.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.ImageShowActivity;
import com.example.administrator.yiluxue.ui.entity.ForumListInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ForumAdapter extends BaseAdapter{

    private Context mContext ;
    private ArrayList<ForumListInfo.DataBean> mList;
    private LayoutInflater mInflater;

    public ForumAdapter(Context context, ArrayList<ForumListInfo.DataBean> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so the anonymous Glide target below can reach the holder's image view.
        final ForumHolder holder;
        ForumListInfo.DataBean model = mList.get(position);
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_list_forum,null);
            holder = new ForumHolder();
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder = (ForumHolder) convertView.getTag();
        }

        // The report button is hidden on every row whatever the post holds.
        holder.btn_report.setVisibility(View.GONE);
        holder.tv_title.setText(model.getName());
        String imgUrl = model.getHeadpic();
        if(imgUrl == null ||imgUrl.equals("")){
            // a load still running for the post this row showed before must not land here
            Glide.with(mContext).clear(holder.img_pic);
            // The bundled image is decoded from resources on every bind that needs it, then made
            // circular just as a loaded avatar is.
            Bitmap bt = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.fanbingbing);
            RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(mContext.getResources(), bt);
            rbd.setCircular(true);
            holder.img_pic.setImageDrawable(rbd);
        }else {
            String fullUrl = "https://cdn.example/"+imgUrl;
            // asBitmap hands setResource a Bitmap, which it wraps in a circular
            // RoundedBitmapDrawable instead of setting the raw image.
            Glide.with(mContext).asBitmap()
                    .load(fullUrl)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.img_pic) {
                        @Override
                        protected void setResource(Bitmap bit) {
                            RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(mContext.getResources(), bit);
                            rbd.setCircular(true);
                            holder.img_pic.setImageDrawable(rbd);
                        }
                    });
        }

        holder.tv_author.setText(model.getUsername());
        holder.tv_content.setText(model.getContent());
        holder.tv_time.setText(model.getCtime());
        holder.tv_watch.setText(model.getPageview());
        holder.tv_number.setText(model.getCommentcount());
        List<ForumListInfo.DataBean.PicListBean> picList = model.getPicList();
        // Thumbnails fill slots in order. With two pictures, slots one and two show and slot three
        // becomes INVISIBLE, which keeps its space in the row. Pictures past the third are not
        // shown. With no pictures the whole strip is GONE.
        if(picList != null&&picList.size() != 0){
            holder.picLayout.setVisibility(View.VISIBLE);
            ImageView [] imgs = new ImageView[] {holder.img_pic1,holder.img_pic2,holder.img_pic3};
            for(int i = 0;i < 3; i++){
                if (picList.size() < i + 1) {
                    imgs[i].setVisibility(View.INVISIBLE);

                }else{
                    imgs[i].setVisibility(View.VISIBLE);
                    Glide.with(mContext).load("https://cdn.example/"+picList.get(i).getPic())
                            .placeholder(R.mipmap.img_news_demo).centerCrop().into(imgs[i]);
                    // The URL is copied into a final local so the click lambda keeps this slot's
                    // picture even after i moves on.
                    final String url = "https://cdn.example/" + picList.get(i).getPic();
                    imgs[i].setOnClickListener(v -> mContext.startActivity(new Intent(mContext, ImageShowActivity.class).putExtra("url", url)));
                }
            }
        }else {
            holder.picLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's widgets, filled by xUtils from the item layout by id; picLayout wraps the
     * three thumbnail views.
     */
    class ForumHolder {
        @ViewInject(R.id.img_pic)
        private ImageView img_pic;
        @ViewInject(R.id.tv_title)
        private TextView  tv_title;
        @ViewInject(R.id.btn_report)
        private ImageView btn_report;
        @ViewInject(R.id.tv_author)
        private TextView tv_author;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.img_pic1)
        private ImageView img_pic1;
        @ViewInject(R.id.img_pic2)
        private ImageView img_pic2;
        @ViewInject(R.id.img_pic3)
        private ImageView img_pic3;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_watch)
        private TextView tv_watch;
        @ViewInject(R.id.tv_number)
        private TextView tv_number;
        @ViewInject(R.id.pic_layout)
        private LinearLayout picLayout;
    }
}
