/*
 * Shows one book's cover, title, price, author, publisher, publication time and description, all
 * taken from the BooksInfo.DataBean passed in the "data" extra. The cover URL is built from a
 * fixed file host plus the book's image path and loaded with Glide, center-cropped into the image
 * view.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bookdetail)
public class BooksDetailActivity extends BaseActivity2 {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.include_bookdetail_view)
    private LinearLayout includeView;
    @ViewInject(R.id.img_book)
    private ImageView img_books;

    @ViewInject(R.id.tv_book_title)
    private TextView mTv_book_title; //标题
    @ViewInject(R.id.tv_book_price)
    private TextView  mTv_book_price; //价格
    @ViewInject(R.id.tv_book_author)
    private TextView mTv_book_author; //作者
    @ViewInject(R.id.tv_book_publish)
    private TextView mTv_book_publish;//出版社
    @ViewInject(R.id.tv_book_size)
    private TextView mTv_book_size; //开本
    @ViewInject(R.id.tv_publish_time)
    private TextView mTv_publish_time; //出版时间
    @ViewInject(R.id.tv_book_remark)
    private TextView mTv_book_remark; //简介

    private BooksInfo.DataBean book;

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(BooksDetailActivity.this, includeView);
    }
    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("教材详情");
    }
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extra must be a BooksInfo.DataBean; any other type makes this cast throw.
        book = (BooksInfo.DataBean)intent.getExtras().get("data");
        //获取图片资源
        Glide.with(BooksDetailActivity.this)
                .load("https://files.example/"+book.getT_ImgUrl())
                .centerCrop()
                .into(img_books);

        //填充数据
        mTv_book_title.setText("《"+book.getT_Name()+"》");
        // The price is shown as stored, with no formatting beyond the ¥ prefix.
        mTv_book_price.setText("价格：¥" + book.getT_price());
        mTv_book_author.setText("作者："+book.getT_author());
        mTv_book_publish.setText("出版社："+book.getT_press());
        mTv_publish_time.setText("出版时间："+book.getT_time());
        // Both a missing and an empty description fall back to the "暂无简介" placeholder.
        if (book.getT_remark() == null || book.getT_remark().equals("")){
            mTv_book_remark.setText("暂无简介");
        }else {
            mTv_book_remark.setText(book.getT_remark());
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookdetail;
    }

    @Event(value = {R.id.btn_left},type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;

        }
    }
}
