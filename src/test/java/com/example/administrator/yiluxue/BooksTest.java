package com.example.administrator.yiluxue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.config.AppConfig;
import com.example.administrator.yiluxue.ui.AddAddressActivity;
import com.example.administrator.yiluxue.ui.AddressActivity;
import com.example.administrator.yiluxue.ui.BookOrderActivity;
import com.example.administrator.yiluxue.ui.BooksActivity;
import com.example.administrator.yiluxue.ui.BooksDetailActivity;
import com.example.administrator.yiluxue.ui.SelectPayActivity;
import com.example.administrator.yiluxue.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.yiluxue.utils.CipherUtils;
import com.example.administrator.yiluxue.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Books in two categories, their detail, delivery addresses (DES) and the book order. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    private static final AtomicInteger SEQ = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** Registers a new user (password Study2024), logs in by mobile and returns the uid. */
    static String freshUser(String name) throws Exception {
        String mobile = String.format("139%08d", (System.nanoTime() / 1000 + SEQ.incrementAndGet()) % 100000000);
        server("/api/UsersInfo/AddAPPEntity", "{\"s_realname\":\"" + name + "\",\"s_loginpwd\":\"a65f809631933db1abb57d6ffe6a311c\","
                + "\"s_idnumber\":\"6501021990" + mobile.substring(3) + "\",\"s_mobile\":\"" + mobile + "\",\"i_provinceCode\":650000,"
                + "\"i_cityCode\":650100,\"i_areaCode\":650102,\"i_unitsid\":5,\"i_majorId\":1,\"s_customerno\":\"YOUR_CUSTOMER_NO\"}");
        login(mobile);
        return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getString("uid", "");
    }

    /** Logs in with storage granted (no permission request) and no saved password (no automatic log-in). */
    static Activity login(String id) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.permissions);
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).remove("passWord");
        return TestSupport.login(id);
    }

    /** Sets up data straight on the server stand-in (a JSON body, or form fields "k=v&..."). */
    static String server(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The texts of row i as the list's adapter draws it. */
    static String row(ListView list, int i) {
        StringBuilder text = new StringBuilder();
        collect(list.getAdapter().getView(i, null, list), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Taps a row after a pause: xUtils drops an item click within 300 ms of the last click. */
    static void itemClick(ListView list, int position) throws InterruptedException {
        Thread.sleep(310);
        list.performItemClick(null, position, position);
        TestSupport.idle(0);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView bookList(BooksActivity books, int page) {
        ViewPager pager = books.findViewById(R.id.books_viewPager);
        return ((MyFragmentViewPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.list_books);
    }

    private static void addAddress(String uid, String name, String phone, String address) throws Exception {
        server("/api/usersService.aspx", "action=deliveryadd&uid=" + uid + "&name=" + enc(name) + "&phoneNum="
                + enc(CipherUtils.encrypt(phone, "12345678")) + "&address=" + enc(CipherUtils.encrypt(address, "12345678")));
    }

    @Test
    public void booksOfBothCategoriesAndDetail() throws Exception {
        BooksActivity books = Robolectric.buildActivity(BooksActivity.class).setup().get();
        ListView civil = bookList(books, 0);
        ListView professional = bookList(books, 1);
        TestSupport.await(() -> civil.getCount() == 3 && professional.getCount() == 3);
        assertEquals("《公共基础知识》|单价：¥58.0|销量：230|", row(civil, 0));
        assertEquals("《专业技术人员职业道德读本》|单价：¥36.0|销量：342|", row(professional, 0));
        TestSupport.click(books.findViewById(R.id.btn_professionalTechnical));
        assertEquals(1, ((ViewPager) books.findViewById(R.id.books_viewPager)).getCurrentItem());

        itemClick(professional, 2);
        Activity detail = TestSupport.next(books);
        assertTrue(detail instanceof BooksDetailActivity);
        assertEquals("《网络安全知识读本》", text(detail, R.id.tv_book_title));
        assertEquals("作者：刘洋", text(detail, R.id.tv_book_author));
        assertEquals("出版社：电子工业出版社", text(detail, R.id.tv_book_publish));
        assertEquals("网络安全与个人信息保护基础知识。", text(detail, R.id.tv_book_remark));
    }

    @Test
    public void addAddressChecksFieldsStoresEncryptedAndListsDecrypted() throws Exception {
        String uid = freshUser("孙一");
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        View done = add.findViewById(R.id.txt_right);
        TestSupport.click(done);
        assertEquals("请输入收货人姓名", toast());
        ((EditText) add.findViewById(R.id.et_name)).setText("孙一");
        TestSupport.click(done);
        assertEquals("请输入收货人手机号", toast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("1391234");
        TestSupport.click(done);
        assertEquals("请输入正确的手机号", toast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13912345678");
        TestSupport.click(done);
        assertEquals("请输入收货人地址", toast());
        ((EditText) add.findViewById(R.id.et_address)).setText("乌鲁木齐市天山区解放路1号");
        TestSupport.click(done);
        TestSupport.await(() -> "添加地址成功".equals(toast()));
        assertTrue(add.isFinishing());
        String stored = server("/api/usersService.aspx", "action=getdeliverylist&uid=" + uid);
        assertFalse(stored.contains("解放路") || stored.contains("13912345678"));
        assertTrue(stored.contains(CipherUtils.encrypt("乌鲁木齐市天山区解放路1号", "12345678")));

        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_address);
        TestSupport.await(() -> rows.getAdapter() != null && rows.getCount() == 1);
        assertEquals("孙一|13912345678|乌鲁木齐市天山区解放路1号|", row(rows, 0));

        TestSupport.click(list.findViewById(R.id.txt_right));
        assertEquals("完成", text(list, R.id.txt_right));
        TestSupport.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_delete));
        TestSupport.await(() -> "删除成功！".equals(toast()));
        assertEquals(0, rows.getCount());
        assertFalse(server("/api/usersService.aspx", "action=getdeliverylist&uid=" + uid).contains("\"id\""));
    }

    @Test
    public void chooseBooksThenOrderWithDefaultOrChosenAddress() throws Exception {
        String uid = freshUser("周二");
        addAddress(uid, "周二", "13900000001", "兰州市城关区一号");
        addAddress(uid, "周二单位", "13900000002", "兰州市七里河区二号");
        BooksActivity books = Robolectric.buildActivity(BooksActivity.class).setup().get();
        ListView civil = bookList(books, 0);
        ListView professional = bookList(books, 1);
        TestSupport.await(() -> civil.getCount() == 3 && professional.getCount() == 3);
        TestSupport.click(books.findViewById(R.id.btn_balance));
        assertEquals("您还没有选择购买的书籍！", toast());
        View civilRow = civil.getAdapter().getView(0, null, civil);
        View professionalRow = professional.getAdapter().getView(0, null, professional);
        TestSupport.click(civilRow.findViewById(R.id.btn_add));
        TestSupport.click(civilRow.findViewById(R.id.btn_add));
        TestSupport.click(professionalRow.findViewById(R.id.btn_add));
        TextView total = ((View) books.findViewById(R.id.btn_balance).getParent()).findViewById(R.id.tv_total);
        assertEquals("共¥152.0", total.getText().toString());
        TestSupport.click(professionalRow.findViewById(R.id.btn_sub));
        assertEquals("共¥116.0", total.getText().toString());
        TestSupport.click(books.findViewById(R.id.btn_balance));

        Activity order = TestSupport.next(books);
        assertTrue(order instanceof BookOrderActivity);
        TestSupport.await(() -> !text(order, R.id.tv_address).isEmpty());
        assertEquals("兰州市七里河区二号", text(order, R.id.tv_address));
        assertEquals("13900000002", text(order, R.id.tv_phone));
        assertEquals("周二单位", text(order, R.id.tv_name));

        TestSupport.click(order.findViewById(R.id.btn_select));
        Intent request = shadowOf(order).getNextStartedActivity();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, request).setup().get();
        ListView rows = address.findViewById(R.id.list_address);
        TestSupport.await(() -> rows.getAdapter() != null && rows.getCount() == 2);
        assertEquals("周二|13900000001|兰州市城关区一号|", row(rows, 1));
        itemClick(rows, 1);
        address.onBackPressed();
        shadowOf(order).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("兰州市城关区一号", text(order, R.id.tv_address));
        assertEquals("13900000001", text(order, R.id.tv_phone));

        TestSupport.click(order.findViewById(R.id.btn_commit));
        Activity pay = TestSupport.next(order);
        assertEquals(SelectPayActivity.class, pay.getClass());
        Intent extras = pay.getIntent();
        assertEquals("6", extras.getStringExtra("type"));
        assertEquals("128.0", extras.getStringExtra("total"));
        assertTrue(extras.getStringExtra("order").startsWith("OD"));
    }
}
