/*
 * Shows the user's orders and the payment requests that others sent to the user, as two ListViews
 * toggled by tabs. reload resets paging and fetches page 1 of orders plus the whole request list.
 * Further order pages come from the scroll listener, and each reply appends to orders and
 * orderRows in step. Tapping an order fetches its details, which onSuccess passes to showDetail;
 * for an unpaid order the dialog offers to pay or to ask someone else to pay. Tapping a request
 * goes straight to payment. Any result returned from a started activity reloads both lists.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.enumerate.OrderType;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.DaifuAdapter;
import com.example.administrator.yiluxue.ui.entity.DaifuListInfo;
import com.example.administrator.yiluxue.ui.entity.OrderDetailsInfo;
import com.example.administrator.yiluxue.ui.entity.OrderListNewInfo;
import com.example.administrator.yiluxue.utils.AlertDialogHelper;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的订单：订单列表（点击看详情，未支付的可去支付或找人代付）和别人向我申请的代付
 */
@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseActivity2 {

    @ViewInject(R.id.include_order_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tab_order)
    private TextView tab_order;
    @ViewInject(R.id.tab_daifu)
    private TextView tab_daifu;
    @ViewInject(R.id.list_order)
    private ListView list_order;
    @ViewInject(R.id.list_daifu)
    private ListView list_daifu;

    /**
     * orders and orderRows are parallel: row i of the list shows orders.get(i), and onOrderClick
     * relies on that.
     */
    private ArrayList<OrderListNewInfo.DataBean> orders = new ArrayList<>();
    private ArrayList<String> orderRows = new ArrayList<>();
    private ArrayAdapter<String> orderAdapter;
    private ArrayList<DaifuListInfo.DataBean> daifuList = new ArrayList<>();
    private DaifuAdapter daifuAdapter;
    /**
     * pageCount is 0 until the first page reply, so the scroll listener cannot load more before it
     * arrives.
     */
    private int pageIndex = 1;
    private int pageCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("我的订单");
        tab_order.setSelected(true);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        orderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, orderRows);
        list_order.setAdapter(orderAdapter);
        daifuAdapter = new DaifuAdapter(this, daifuList);
        list_daifu.setAdapter(daifuAdapter);
        list_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With pageCount of 3, reaching the last row at rest loads page 2 and then page 3,
                // and then stops without any message.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && pageIndex < pageCount) {
                    pageIndex++;
                    loadOrders();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        reload();
    }

    private void reload() {
        // Both lists are cleared before page 1 is requested, so reloaded pages are not appended
        // after old rows.
        orders.clear();
        orderRows.clear();
        pageIndex = 1;
        loadOrders();
        RequestParams params = aspxParams("findpayment");
        // This list is not paged, and its reply replaces daifuList as a whole.
        new HttpRequestClient(this).requestPaymentList(this, "daifu_list", params);
    }

    private void loadOrders() {
        RequestParams params = new RequestParams("https://newapi.studyplatform.example/api/Orders/GetOrderListByPage_APP");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", preferences.getString("uid", ""));
        map.put("pageindex", pageIndex);
        // Requests 10 orders per page. pageIndex has already been set by reload or by the scroll
        // listener.
        map.put("pagesize", 10);
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.toJson(map));
        new HttpRequestClient(this).requestOrderList(this, "order_list", params);
    }

    /**
     * Builds the form body for the order service actions with the stored guid and uid. Callers add
     * action-specific fields such as the order code.
     */
    private RequestParams aspxParams(String action) {
        RequestParams params = new RequestParams("https://newapi.study.example/api/ordersService.aspx");
        params.addBodyParameter("action", action);
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        return params;
    }

    @Event({R.id.btn_left, R.id.tab_order, R.id.tab_daifu})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tab_order:
            case R.id.tab_daifu:
                // Both tabs share one branch: the two lists swap visibility, and each keeps its
                // own data.
                boolean showOrders = view.getId() == R.id.tab_order;
                tab_order.setSelected(showOrders);
                tab_daifu.setSelected(!showOrders);
                list_order.setVisibility(showOrders ? View.VISIBLE : View.GONE);
                list_daifu.setVisibility(showOrders ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.list_order)
    private void onOrderClick(AdapterView<?> parent, View view, int position, long id) {
        RequestParams params = aspxParams("orderdetail");
        // The details come back under the order_detail tag, and onSuccess then opens the dialog.
        params.addBodyParameter("ordercode", orders.get(position).getS_code());
        new HttpRequestClient(this).requestOrderDetails(this, "order_detail", params);
    }

    /**
     * 替别人支付他的订单
     */
    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.list_daifu)
    private void onDaifuClick(AdapterView<?> parent, View view, int position, long id) {
        // Casts the adapter's item to the request bean, which requires DaifuAdapter to return
        // entries of daifuList.
        DaifuListInfo.DataBean item = (DaifuListInfo.DataBean) daifuAdapter.getItem(position);
        // The request's own total is passed as given, without reformatting.
        startPay(item.getI_ordertype(), item.getD_total(), item.getOrdercode());
    }

    private void startPay(String type, String total, String orderCode) {
        // Passes the order type, amount and code as the extras type, total and order.
        Intent intent = new Intent(this, SelectPayActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("total", total);
        intent.putExtra("order", orderCode);
        appContext.startActivityAndRecord(this, intent, true);
    }

    private void showDetail(final OrderDetailsInfo.DataBean order) {
        StringBuilder text = new StringBuilder();
        text.append("订单号：").append(order.getS_code())
                .append("\n类型：").append(OrderType.getNameByCode(order.getI_ordertype()));
        // The training class line appears only when that name is present and non-empty.
        if (order.getS_trainClassName() != null && !"".equals(order.getS_trainClassName())) {
            text.append("\n培训班：").append(order.getS_trainClassName());
        }
        // Each item adds one line; for example, an item named A with num 2 adds A ×2 followed by ¥
        // and its formatted price.
        for (OrderDetailsInfo.ItemsBean item : order.getItems()) {
            text.append("\n").append(item.getName()).append(" ×").append(item.getNum())
                    .append("  ¥").append(ValidationUtils.formatPrice(item.getPrice()));
        }
        text.append("\n合计：¥").append(ValidationUtils.formatPrice(order.getD_total()))
                .append("\n下单时间：").append(order.getS_createTime());
        // A state string of 0 marks the order unpaid. Any other value is shown as paid, with its
        // pay time.
        final boolean unpaid = "0".equals(order.getI_state());
        text.append(unpaid ? "\n状态：未支付" : "\n状态：已支付  " + order.getS_payTime());

        final AlertDialogHelper dialog = new AlertDialogHelper(this);
        dialog.setTitle("订单详情");
        dialog.setMessage(text.toString());
        // Formatted once, so the pay path and the payment-request path pass the same total.
        final String total = ValidationUtils.formatPrice(order.getD_total());
        // Paid orders get no negative button text or listener from this code, only the positive
        // button that closes the dialog.
        if (unpaid) {
            dialog.setPositiveText("去支付");
            dialog.setNegativeText("找人代付");
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderActivity.this, ApplyDaiFuActivity.class);
                    intent.putExtra("code", order.getS_code());
                    intent.putExtra("total", total);
                    appContext.startActivityAndRecord(OrderActivity.this, intent, true);
                }
            });
        }
        // The positive button always closes the dialog, and it starts payment only for an unpaid
        // order.
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (unpaid) {
                    startPay(order.getI_ordertype(), total, order.getS_code());
                }
            }
        });
        dialog.create().show();
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if ("order_list".equals(tag)) {
            OrderListNewInfo info = (OrderListNewInfo) result;
            // pageCount is refreshed on every page reply. Each order is appended to both lists
            // together to keep them parallel, and the row shows the raw total while the dialog
            // formats it.
            pageCount = info.getPagecount();
            for (OrderListNewInfo.DataBean order : info.getData()) {
                orders.add(order);
                orderRows.add("订单号：" + order.getS_code()
                        + "\n" + OrderType.getNameByCode(order.getI_ordertype()) + "  ¥" + order.getD_total()
                        + ("0".equals(order.getI_state()) ? "  未支付" : "  已支付  " + order.getS_payTime()));
            }
            orderAdapter.notifyDataSetChanged();
        } else if ("daifu_list".equals(tag)) {
            // Replacing rather than appending keeps repeated reloads from duplicating requests.
            daifuList.clear();
            daifuList.addAll(((DaifuListInfo) result).getData());
            daifuAdapter.notifyDataSetChanged();
        } else if ("order_detail".equals(tag)) {
            showDetail(((OrderDetailsInfo) result).getData());
        }
    }

    @Override
    public void onFailure(String tag, Object result) {
        super.onFailure(tag, result);
        // A failure under any tag, including a failed details lookup, is reported only by a toast
        // of the result's text.
        ToastUtils.showToast(this, String.valueOf(result));
    }

    /**
     * 支付或申请代付回来后刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are ignored, and any result triggers a full reload of both
        // lists.
        reload();
    }
}
