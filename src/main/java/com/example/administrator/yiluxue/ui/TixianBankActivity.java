/*
 * Collects a bank-card withdrawal: the amount and fee come from the intent, and the holder name,
 * bank, branch and twice-typed account come from the form. On submit the input is checked, then
 * posted as form fields with the withdrawal method set to "3". The server's reply is shown as a
 * toast, and the screen then closes.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tixian_yinlian)
public class TixianBankActivity extends BaseActivity2 {
    @ViewInject(R.id.include_yixian_yinlian_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_bank)
    private EditText et_bank;
    @ViewInject(R.id.et_branch)
    private EditText et_branch;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_reAccount)
    private EditText et_reAccount;
    /**
     * Kept as the strings the previous screen passed in and sent unchanged as the cash and fee
     * fields; null if the extras are missing.
     */
    private String cashAmount;
    private String feeAmount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian_yinlian;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("银行卡提现");
    }

    @Override
    protected void initData() {
        cashAmount = getIntent().getStringExtra("total");
        feeAmount = getIntent().getStringExtra("fee");

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Event({R.id.btn_left, R.id.btn_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_commit:
                String name = et_name.getText().toString();
                String bank = et_bank.getText().toString();
                String branch = et_branch.getText().toString();
                String account = et_account.getText().toString();
                String reAccount = et_reAccount.getText().toString();
                // The test is for exactly empty text, so a field holding only spaces passes. The
                // account match is checked only after every field is filled.
                if ("".equals(name) || "".equals(bank) || "".equals(branch) || "".equals(account) || "".equals(reAccount)) {
                    ToastUtils.showToast(this, "请输入完整信息！");
                } else if (!account.equals(reAccount)) {//两次不一样
                    ToastUtils.showToast(this, "两次输入得账号不同，请重新输入");
                } else {//其他正常提交
                    // The wallet and other account fields are sent empty, and only the bank fields
                    // carry values for this way of withdrawing.
                    RequestParams params = new RequestParams("https://newapi.training.example/api/withdrawService.aspx");
                    params.addBodyParameter("action", "withdrawadd");
                    params.addBodyParameter("guid", preferences.getString("guid", ""));
                    params.addBodyParameter("uid", preferences.getString("uid", ""));
                    params.addBodyParameter("fee", feeAmount);
                    params.addBodyParameter("cash", cashAmount);
                    params.addBodyParameter("way", "3");
                    params.addBodyParameter("wname", "");
                    params.addBodyParameter("waccount", "");
                    params.addBodyParameter("bank", bank);
                    params.addBodyParameter("bname", name);
                    params.addBodyParameter("baccount", account);
                    params.addBodyParameter("branchname", branch);
                    params.addBodyParameter("alipayname", "");
                    params.addBodyParameter("alipayaccount", "");
                    new HttpRequestClient(this).requestAddToCartQuiet(this, "tixian", params);
                }
                break;
        }

    }

    @Override
    public void onSuccess(String flag, Object result) {
        super.onSuccess(flag, result);
        ToastUtils.showToast(this, result.toString());
        appContext.finishTop();
        finish();
    }
}
