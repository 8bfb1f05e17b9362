/*
 * Lets the user pick books on two tabbed pages, keeps a running price total, and hands the
 * selection to BookOrderActivity. initData creates two BooksFragment pages, each with a different
 * category string as its "filter" argument, and the pager adapter shows them as pages 0 and 1. The
 * two tab buttons and the pager's page listener keep the tab highlight and the current page in
 * step. updateTotal maintains selectedBooks, keyed by book id, and recomputes the total text. The
 * balance button sends the selected values on as the "data" extra.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;
import com.example.administrator.yiluxue.ui.fragment.BooksFragment;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_books)
public class BooksActivity extends BaseActivity2 {
    @ViewInject(R.id.tv_title)
    private TextView mTv_title;

    @ViewInject(R.id.right_btn)
    private ImageView right_imge;
    @ViewInject(R.id.include_books_view)
    private LinearLayout includeView;

    @ViewInject(R.id.books_viewPager)
    private ViewPager mBook_viewpager;

    @ViewInject(R.id.btn_professionalTechnical)
    private TextView mTv_professional;
    @ViewInject(R.id.btn_civilservant)
    private TextView mTv_civil;

    @ViewInject(R.id.tv_total)
    private TextView tv_total;

    private ArrayList<Fragment> fragments;
    private MyFragmentViewPagerAdapter pagerAdapter;
    /**
     * Maps the book id, as a string, to its item. It holds only books whose count was above zero
     * at their last update.
     */
    private HashMap<String ,BooksInfo.DataBean> selectedBooks;

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(BooksActivity.this, includeView);
    }
    @Override
    protected void initView() {
        x.view().inject(this);
        mTv_title.setText(getString(R.string.title_books));
        // Matches the pager's default first page, which holds the civil servant list.
        mTv_civil.setSelected(true);

        // Keeps the tab highlight right when the user swipes instead of tapping a tab.
        mBook_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the order in which fragments were added in initData: 0 is
                // civil, 1 is professional.
                if (position == 0){
                    mTv_civil.setSelected(true);
                    mTv_professional.setSelected(false);
                }else if (position == 1){
                    mTv_civil.setSelected(false);
                    mTv_professional.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        selectedBooks = new HashMap<>();
        fragments = new ArrayList<>();
        BooksFragment fragment_civil = new BooksFragment();
        BooksFragment fragment_professional = new BooksFragment();
        fragments.add(fragment_civil);
        fragments.add(fragment_professional);

        Bundle bundle_civil = new Bundle();
        bundle_civil.putString("filter","公务员");
        // Each fragment gets its own filter string through its arguments Bundle.
        fragment_civil.setArguments(bundle_civil);

        Bundle bundle_professional = new Bundle();
        bundle_professional.putString("filter","专业技术人员");
        fragment_professional.setArguments(bundle_professional);

        pagerAdapter = new MyFragmentViewPagerAdapter(getSupportFragmentManager(),fragments);
        mBook_viewpager.setAdapter(pagerAdapter);
    }

    //接收值更新总价
    public  void updateTotal(BooksInfo.DataBean item){
        String key = item.getT_id()+"";
        // The first item object seen for an id is stored, and later calls for that id do not
        // replace it, so totals read counts from that stored object.
        if (!selectedBooks.containsKey(key)){
            selectedBooks.put(key,item);
        }
        // A count of zero drops the book, so it neither adds to the total nor goes into the order.
        if (item.getShopCount() == 0){
            selectedBooks.remove(key);
        }
        double total = 0;
        for (BooksInfo.DataBean book : selectedBooks.values()){
            // Example: one book at 25.0 with count 2 and another at 10.0 with count 1 give 60.0,
            // shown as "共¥60.0".
            total += book.getT_price() * book.getShopCount();
        }
        String text = "共¥"+total;
        ValidationUtils.setSizedText(tv_total, 1,1,text, 12);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_books;
    }


    @Event(value = {R.id.btn_professionalTechnical,R.id.btn_civilservant,R.id.btn_left,R.id.btn_balance}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_professionalTechnical:
                // The highlight is set directly here as well; onPageSelected then applies the same
                // state.
                mTv_civil.setSelected(false);
                mTv_professional.setSelected(true);
                mBook_viewpager.setCurrentItem(1);
                break;
            case R.id.btn_civilservant:
                mTv_civil.setSelected(true);
                mTv_professional.setSelected(false);
                mBook_viewpager.setCurrentItem(0);
                break;
            case R.id.btn_balance:
                // Copied into an ArrayList because BookOrderActivity casts the "data" extra back
                // to that type.
                ArrayList<BooksInfo.DataBean> books = new ArrayList<>();
                for (BooksInfo.DataBean book : selectedBooks.values()){
                    books.add(book);
                }
                // With nothing selected, the user stays on this screen and only sees a toast.
                if (books.size() == 0){
                    ToastUtils.showToast(BooksActivity.this,"您还没有选择购买的书籍！");
                    return;
                }
                Intent intent = new Intent(BooksActivity.this,BookOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",books);
                intent.putExtras(bundle);
                ActivityStack.getInstance().startActivityAndRecord(this,intent ,true);
                break;
        }

    }
}
