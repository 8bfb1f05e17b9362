/*
 * Lists the user's delivery addresses and returns the chosen one to the caller. loadAddressList
 * creates a fresh result intent and requests the list; onSuccess fills addressList, pre-selects
 * the first entry in that intent and builds the adapter. Item taps replace the selection while in
 * select mode, the title-bar button switches the adapter between select and delete modes, and
 * onBackPressed sets the result. Returning from the add screen clears the list and reloads it.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.AddressAdapter;
import com.example.administrator.yiluxue.ui.entity.AddressInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_address)
public class AddressActivity extends BaseActivity2 {


    @ViewInject(R.id.txt_right)
    private TextView tv_right;
    @ViewInject(R.id.list_address)
    private ListView list_address;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.include_placeholder_address)
    private LinearLayout includeView;
    private AddressAdapter adapter;

    /**
     * true means select mode, where taps pick an address; false means delete mode, where taps are
     * ignored by this activity.
     */
    private boolean isNormalMode = true;
    private ArrayList<AddressInfo.DataBean> addressList;
    /**
     * Recreated by each loadAddressList call, so a reload drops any earlier selection;
     * onBackPressed returns it as the activity result.
     */
    private Intent resultIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initData() {
        addressList = new ArrayList<>();
        loadAddressList();
    }

    /**
     * 引入通用标题栏
     */
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("收货地址");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("编辑");
    }

    @Event(value = {R.id.btn_left, R.id.btn_add, R.id.txt_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_add:
                // 跳转到添加收货地址
                Intent intent = new Intent(this, AddAddressActivity.class);
                appContext.startActivityAndRecord(this, intent, true);
                break;
            case R.id.txt_right:
                // 完成 编辑
                toggleEditMode();
                break;
        }
    }

    private void toggleEditMode() {
        // no list to edit until the addresses have loaded
        if (adapter == null) {
            return;
        }
        if (isNormalMode) {
            tv_right.setText("完成");
            isNormalMode = false;
            adapter.setMode(adapter.DELETE);
        } else {
            tv_right.setText("编辑");
            isNormalMode = true;
            adapter.setMode(adapter.SELECT);
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.list_address)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.isNormalMode) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", addressList.get(position));
            resultIntent.putExtras(bundle);
            adapter.setSelect(position);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        AddressInfo info = (AddressInfo) result;
        // Results are appended, so the list has to be cleared before each reload, which onRestart
        // does. With an empty list the "data" extra is set to null, so the caller still receives
        // the key.
        addressList.addAll(info.getData());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", addressList.isEmpty() ? null : addressList.get(0));
        resultIntent.putExtras(bundle);

        // The adapter is created only here, which is why toggleEditMode returns early until the
        // first load succeeds.
        adapter = new AddressAdapter(this, addressList);
        list_address.setAdapter(adapter);
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
    }

    private void loadAddressList() {
        resultIntent = new Intent();
        RequestParams params = new RequestParams("https://newapi.study.example/api/usersService.aspx");
        params.addBodyParameter("action", "getdeliverylist");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        new HttpRequestClient(this).requestAddressList(this, "list_address", params);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        addressList.clear();
        loadAddressList();
    }


    @Override
    public void onBackPressed() {

        // If no load has put extras yet, an explicit null "data" entry is added, so the caller
        // reads a null address rather than missing extras.
        if (resultIntent.getExtras() == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", null);
            resultIntent.putExtras(bundle);
        }

        // RESULT_OK is set even when nothing was chosen; callers tell that case apart by a null
        // "data" value.
        this.setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }
}
