/*
 * Lists the user's invoices page by page. loadInvoices posts form fields for the "findbill"
 * action: the stored guid and uid, currentpage, a page size of 10, a uid filter, and newest-first
 * order. The request goes through HttpRequestClient with tag "invoice_list". onSuccess stores the
 * server's page count in totalPages, adds the page to invoiceList, and creates or notifies an
 * InvoiceManageAdapter. Pull-to-refresh resets currentPage to 1, an idle scroll at the last row
 * asks for the next page until totalPages, and onFailure steps currentPage back.
 */
package com.example.administrator.yiluxue.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.InvoiceManageAdapter;
import com.example.administrator.yiluxue.ui.entity.InVoiceListInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发票管理
 */
@ContentView(R.layout.activity_invoice)
public class InvocieManageActivity extends BaseActivity2 {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.my_listView)
    private ListView mListView;

    @ViewInject(R.id.include_invoice_view)
    private LinearLayout includeView;

    @ViewInject(R.id.my_swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    private ArrayList<InVoiceListInfo.DataBean> invoiceList;

    private InvoiceManageAdapter adapter;
    /**
     * 1-based page number sent as "currentpage"; the value 1 makes onSuccess replace the list
     * instead of appending.
     */
    private int currentPage = 1;
    /**
     * Taken from each response. It is 0 before the first response, so a bottom scroll then loads
     * nothing, because 1 <= 0 is false.
     */
    private int totalPages;


    /**
     * 加载发票管理列表数据
     */
    private void loadInvoices() {

        // The stored uid is appended directly after "1=1and uid="; if no uid is stored, an empty
        // string is appended.
        String filter = "1=1and uid=" + preferences.getString("uid", "");

        String url = "https://api.trainer.example/api/billService.aspx";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("action", "findbill");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        params.addBodyParameter("currentpage", currentPage + "");
        // Ten rows per page, so each load-more adds up to ten invoices.
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("filter", filter);
        params.addBodyParameter("order", "ctime desc");

        new HttpRequestClient(this).requestInvoiceList(this, "invoice_list", params);
    }

    @Event({R.id.btn_left})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Event(value = R.id.my_swipe, type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh() {
        currentPage = 1;
        loadInvoices();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initData() {

        // The list must exist before the first response, because onSuccess clears it and appends
        // to it.
        invoiceList = new ArrayList<>();
        loadInvoices();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {

                        // Example: with totalPages 3, reaching the bottom on page 1 moves to page
                        // 2 and loads it. On page 3 only the "没有更多数据" toast appears.
                        if (currentPage <= totalPages) {
                            if (currentPage == totalPages) {
                                ToastUtils.showToast(InvocieManageActivity.this, "没有更多数据");
                                return;
                            }
                            currentPage++;
                            loadInvoices();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);

    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("发票管理");

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.titlebar_color));

    }

    @Override
    public void onFailure(String tag, Object ex) {
        super.onFailure(tag, ex);
        // Stopped on failure as well, so a failed refresh does not leave the spinner running.
        swipeRefreshLayout.setRefreshing(false);
        // the page that failed is asked for again on the next scroll
        if (currentPage > 1) {
            currentPage--;
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        super.onSuccess(tag, data);
        swipeRefreshLayout.setRefreshing(false);

        InVoiceListInfo inVoiceListInfo = (InVoiceListInfo) data;
        // Updated on every response, so the load-more bound follows the latest count the server
        // reports.
        totalPages = inVoiceListInfo.getTotalPage();
        ArrayList<InVoiceListInfo.DataBean> invoices = (ArrayList<InVoiceListInfo.DataBean>) inVoiceListInfo.getData();
        // page 1 (a refresh) replaces the list; a failed refresh keeps what is shown
        if (currentPage == 1) {
            invoiceList.clear();
        }
        invoiceList.addAll(invoices);

        // The first response creates the adapter over invoiceList; later ones only notify it of
        // the changed list.
        if (adapter == null) {
            adapter = new InvoiceManageAdapter(this, invoiceList);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
