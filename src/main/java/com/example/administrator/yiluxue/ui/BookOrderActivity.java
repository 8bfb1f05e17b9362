/*
 * Shows the books chosen on the previous screen, loads the user's delivery addresses, and submits
 * an order that leads to the payment screen. initData reads the "data" extra into books, starts
 * the address request and binds the list adapter. The address reply, or a pick from
 * AddressActivity, sets addressId and fills the three address views. Pressing commit builds the
 * order JSON and total in createOrder, and the "create_orderNumber" reply in onSuccess passes that
 * total and the returned order number to SelectPayActivity. totalPrice and addressId are shared
 * between these steps, so the order uses whatever address was set last.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.adapter.BooksOrderAdapter;
import com.example.administrator.yiluxue.ui.entity.AddressInfo;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;
import com.example.administrator.yiluxue.utils.CipherUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bookorder)
public class BookOrderActivity extends BaseActivity2{

    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.inlude_boolorde_view)
    private LinearLayout includeView;

    @ViewInject(R.id.books_list)
    private ListView mBook_list;

    /**
     * Items passed in under the "data" extra; each one carries its own purchase count from
     * getShopCount.
     */
    private ArrayList<BooksInfo.DataBean>books;
    private BooksOrderAdapter adapter;
    /**
     * Recomputed from zero on each createOrder call and reused in onSuccess as the "total" extra,
     * so the payment screen gets the same amount the server was sent.
     */
    private double totalPrice;
    private String orderNumber;
    /**
     * Id of the address shown on screen, kept as a string. It is first written from the first
     * entry of the loaded list and is overwritten by a later pick from AddressActivity.
     */
    private String addressId;


    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(BookOrderActivity.this, includeView);
    }
    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("提交订单");
    }

    @Override
    protected void initData() {
        // The cast assumes the sender put an ArrayList of BooksInfo.DataBean under "data", as
        // BooksActivity does.
        books = (ArrayList<BooksInfo.DataBean>) getIntent().getExtras().getSerializable("data");
        // The address request is asynchronous, so the list below is bound before any address
        // arrives.
        loadAddresses();
        adapter = new BooksOrderAdapter(books,this);
        mBook_list.setAdapter(adapter);
    }


    @Event(value = {R.id.btn_left, R.id.btn_commit,R.id.btn_select,R.id.layout_select},type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_select:
            case R.id.layout_select:
                Intent intent_address = new Intent(BookOrderActivity.this,AddressActivity.class);
                // Request code 0 is not checked in onActivityResult, which reacts to any RESULT_OK
                // return.
                startActivityForResult(intent_address ,0);
                break;

            case  R.id.btn_commit:
                createOrder();
                break;
        }
    }

    @Override
    public void onSuccess(String action, Object result) {
        super.onSuccess(action, result);
        // The actions are the tags passed to HttpRequestClient in createOrder and loadAddresses.
        if (action.equals("create_orderNumber")){
            orderNumber = (String)result;
            Intent intent_book = new Intent(BookOrderActivity.this,SelectPayActivity.class);
            // Type "6" matches the type sent with the order request.
            intent_book.putExtra("type","6");
            intent_book.putExtra("total",""+totalPrice);
            intent_book.putExtra("order",orderNumber);
            ActivityStack.getInstance().startActivityAndRecord(this,intent_book,true);
        }else if (action.equals("list_address")){
            AddressInfo addressInfo = (AddressInfo)result;
            // When the user has no saved address, the views and addressId stay unchanged.
            if (addressInfo.getData().isEmpty()) return;
            // Only the first address in the list is used as the default.
            addressId = ""+addressInfo.getData().get(0).getId();
            fillAddress(addressInfo.getData().get(0));
        }
    }

    public void createOrder(){
        JSONArray jsonArray = new JSONArray();
        totalPrice = 0;
        try {
            //数据封装
            for (int i = 0; i<books.size();i++){
                BooksInfo.DataBean book  = books.get(i);
                JSONObject obj = new JSONObject();
                obj.put("cid","0");
                obj.put("eid","0");
                obj.put("bid",book.getT_id());
                obj.put("bcount",book.getShopCount());
                // The subtotal field carries the book's unit price; the quantity goes separately
                // in "bcount".
                obj.put("subtotal", ""+book.getT_price());
                jsonArray.put(obj);
                // Example: books at 30.0 with count 2 and 30.0 with count 1 give 90.0 here, before
                // the fixed amount below.
                totalPrice += book.getT_price()* book.getShopCount();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With the example above the total becomes 102.0, which is both sent as "total" and handed
        // to the payment screen.
        totalPrice += 12; //附加固定费用

        RequestParams params = new RequestParams("https://api.example/api/Orders/AddCourseOrders");
        params.addBodyParameter("action", "ordersadd");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        params.addBodyParameter("total", totalPrice+"");
        params.addBodyParameter("type", "6");
        // addressId is whatever fillAddress was last called for, from the loaded list or from the
        // picker.
        params.addBodyParameter("shipAdress", addressId);
        params.addBodyParameter("strjson", jsonArray.toString());

        new HttpRequestClient(this).createOrder(HttpRequestClient.POST_METHOD, BookOrderActivity.this, "create_orderNumber", params);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookorder;
    }
    //判断地址的返回信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data ) {
        //从地址选择跳转回来
        if (resultCode == RESULT_OK){
            // If the picker returns OK without a "data" extra, the current address stays in place.
            if (data.getExtras().getSerializable("data") == null) return;
            AddressInfo.DataBean item  = (AddressInfo.DataBean) data.getExtras().getSerializable("data");
            if (item!= null){
                addressId = ""+item.getId();
                fillAddress(item);
            }
        }
    }

    private void fillAddress(AddressInfo.DataBean item){
        try {
            // Address and phone arrive encrypted and are decrypted with the same fixed key before
            // display; the name is shown as stored.
            String address = CipherUtils.decrypt(item.getAddress(), "12345678");
            String phone = CipherUtils.decrypt(item.getPhoneNum(), "12345678");
            tv_address.setText(address);
            tv_phone.setText(phone);
            tv_name.setText(item.getName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //加载地址
    private void loadAddresses() {
        RequestParams params = new RequestParams("https://api.example/api/usersService.aspx");
        params.addBodyParameter("action", "getdeliverylist");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));

        // The reply arrives in onSuccess under "list_address" as an AddressInfo.
        new HttpRequestClient(this).requestAddressList(this,"list_address", params);
    }
}
