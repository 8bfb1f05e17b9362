/*
 * Shows the balance and withdrawal history and starts a withdrawal. initData sends two separate
 * requests: the balance through HttpRequestClient, whose reply reaches onSuccess and sets balance,
 * and the history through a direct x.http() post whose callback fills withdrawals. The withdraw
 * button checks the typed amount against balance, then opens TixianBankActivity with the formatted
 * amount.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.RequestCallback;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.TixianListAdapter;
import com.example.administrator.yiluxue.ui.entity.MyBalanceInfo;
import com.example.administrator.yiluxue.ui.entity.TiXianListInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的账户：余额、提现记录，输入金额后去银行卡提现（提现成功时由 TixianBankActivity 关闭本页）
 */
@ContentView(R.layout.activity_my_account)
public class MyAccountActivity extends BaseActivity2 {

    @ViewInject(R.id.include_my_account_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    @ViewInject(R.id.et_cash)
    private EditText et_cash;
    @ViewInject(R.id.list_tixian)
    private ListView mListView;

    /**
     * The adapter shares this list, so appending to it and calling notifyDataSetChanged refreshes
     * the ListView.
     */
    private ArrayList<TiXianListInfo.DataBean> withdrawals = new ArrayList<>();
    private TixianListAdapter adapter;
    /**
     * Stays 0 until the balance reply arrives, so before then any positive amount is rejected with
     * 余额不足.
     */
    private double balance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("我的账户");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        adapter = new TixianListAdapter(this, withdrawals);
        mListView.setAdapter(adapter);
        RequestParams params = new RequestParams("https://newapi.study.example/api/UsersInfo/GetBalance_APP");
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.pairToJson("uid", preferences.getString("uid", "")));
        new HttpRequestClient(this).requestMyBalance(this, "my_balance", params);
        loadWithdrawals();
    }

    /**
     * 提现记录（HttpRequestClient 中没有返回 TiXianListInfo 的方法，这里直接请求）
     */
    private void loadWithdrawals() {
        RequestParams params = new RequestParams("https://newapi.training.example/api/withdrawService.aspx");
        params.addBodyParameter("action", "findwithdraw");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        x.http().post(params, new RequestCallback<TiXianListInfo>() {
            @Override
            public void onSuccess(TiXianListInfo result) {
                // Records are added only when the status is "0"; any other status leaves the list
                // as it was, with no message.
                if ("0".equals(result.getStatus())) {
                    withdrawals.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Event({R.id.btn_left, R.id.btn_tixian})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_tixian:
                double cash;
                try {
                    // Empty or unparseable input becomes 0 and gets the "enter an amount" toast.
                    // Negative input such as "-5" is rejected by the same check.
                    cash = Double.parseDouble(et_cash.getText().toString().trim());
                } catch (NumberFormatException e) {
                    cash = 0;
                }
                if (cash <= 0) {
                    ToastUtils.showToast(this, "请输入提现金额");
                } else if (cash > balance) {
                    ToastUtils.showToast(this, "余额不足");
                } else {
                    Intent intent = new Intent(this, TixianBankActivity.class);
                    // The amount is passed on as a formatted string, not as a double.
                    intent.putExtra("total", ValidationUtils.formatPrice(cash));
                    // 代码中没有手续费规则，按 0 提交
                    intent.putExtra("fee", "0");
                    appContext.startActivityAndRecord(this, intent, true);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        // Only the balance request reports here; the history request has its own callback.
        balance = ((MyBalanceInfo) result).getD_balance();
        tv_balance.setText("账户余额：¥" + ValidationUtils.formatPrice(balance));
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        ToastUtils.showToast(this, String.valueOf(result));
    }
}
