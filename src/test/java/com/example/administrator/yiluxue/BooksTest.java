/*
 * Drives the book shop screens end to end against a test server that is started before each test.
 * Each book list lives in a fragment of a view pager, so bookList reaches a page's list through
 * the pager adapter. addAddress seeds delivery addresses straight on the server, encrypted with
 * the same key the app uses, so the app can decrypt and show them. The tests cover listing both
 * categories and a book's detail, adding and deleting addresses, and choosing books into an order
 * whose address can be changed before payment.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.ui.AddAddressActivity;
import com.example.administrator.yiluxue.ui.AddressActivity;
import com.example.administrator.yiluxue.ui.BookOrderActivity;
import com.example.administrator.yiluxue.ui.BooksActivity;
import com.example.administrator.yiluxue.ui.BooksDetailActivity;
import com.example.administrator.yiluxue.ui.SelectPayActivity;
import com.example.administrator.yiluxue.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.yiluxue.ui.entity.AddressInfo;
import com.example.administrator.yiluxue.utils.CipherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Books in two categories, their detail, delivery addresses (DES) and the book order. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Page 0 holds the list the tests call civil and page 1 the professional list. The fragment's
     * view must already exist, so call this only after the activity has been set up.
     */
    private static ListView bookList(BooksActivity books, int page) {
        ViewPager pager = books.findViewById(R.id.books_viewPager);
        return ((MyFragmentViewPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.list_books);
    }

    /**
     * Seeds an address through the server's deliveryadd action without going through the app. The
     * name is sent as plain text, while phone and address are encrypted with key "12345678" and
     * then URL-encoded, the same form the add screen stores.
     */
    private static void addAddress(String uid, String name, String phone, String address) throws Exception {
        server("/api/usersService.aspx", "action=deliveryadd&uid=" + uid + "&name=" + enc(name) + "&phoneNum="
                + enc(CipherUtils.encrypt(phone, "12345678")) + "&address=" + enc(CipherUtils.encrypt(address, "12345678")));
    }

    @Test
    public void booksOfBothCategoriesAndDetail() throws Exception {
        BooksActivity books = Robolectric.buildActivity(BooksActivity.class).setup().get();
        ListView civil = bookList(books, 0);
        ListView professional = bookList(books, 1);
        // Both lists load asynchronously, so the test waits until each holds its three books
        // before it reads any row.
        TestSupport.await(() -> civil.getCount() == 3 && professional.getCount() == 3);
        assertEquals("《公共基础知识》|单价：¥58.0|销量：230|", row(civil, 0));
        assertEquals("《专业技术人员职业道德读本》|单价：¥36.0|销量：342|", row(professional, 0));
        // Tapping the professional button must move the pager to page 1.
        TestSupport.click(books.findViewById(R.id.btn_professionalTechnical));
        assertEquals(1, ((ViewPager) books.findViewById(R.id.books_viewPager)).getCurrentItem());

        // Row 2 of the professional list opens that book's detail screen, and every field is
        // checked with its label and price format.
        itemClick(professional, 2);
        Activity detail = TestSupport.next(books);
        assertTrue(detail instanceof BooksDetailActivity);
        assertEquals("《网络安全知识读本》", text(detail, R.id.tv_book_title));
        assertEquals("价格：¥32.0", text(detail, R.id.tv_book_price));
        assertEquals("作者：刘洋", text(detail, R.id.tv_book_author));
        assertEquals("出版社：电子工业出版社", text(detail, R.id.tv_book_publish));
        assertEquals("网络安全与个人信息保护基础知识。", text(detail, R.id.tv_book_remark));
    }

    @Test
    public void addAddressChecksFieldsStoresEncryptedAndListsDecrypted() throws Exception {
        TestSupport.login(freshUser("孙一"));
        String uid = pref("uid");
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        View done = add.findViewById(R.id.txt_right);
        // Each tap of done with a missing or bad field shows one toast, in a fixed order: name,
        // then phone, then phone format, then address.
        TestSupport.click(done);
        assertEquals("请输入收货人姓名", toast());
        type(add, R.id.et_name, "孙一");
        TestSupport.click(done);
        assertEquals("请输入收货人手机号", toast());
        // A seven-digit number passes the empty check but is refused as a phone number.
        type(add, R.id.et_phone, "1391234");
        TestSupport.click(done);
        assertEquals("请输入正确的手机号", toast());
        type(add, R.id.et_phone, "13912345678");
        TestSupport.click(done);
        assertEquals("请输入收货人地址", toast());
        type(add, R.id.et_address, "乌鲁木齐市天山区解放路1号");
        TestSupport.click(done);
        awaitToast("添加地址成功");
        // On success the add screen closes itself.
        assertTrue(add.isFinishing());
        // The server holds only ciphertext: neither the plain address nor the plain phone appears
        // in the list, but the encrypted address does.
        String stored = server("/api/usersService.aspx", "action=getdeliverylist&uid=" + uid);
        assertFalse(stored.contains("解放路") || stored.contains("13912345678"));
        assertTrue(stored.contains(CipherUtils.encrypt("乌鲁木齐市天山区解放路1号", "12345678")));

        addAddress(uid, "孙一单位", "13900000003", "乌鲁木齐市沙依巴克区2号");
        // The activity is only created, not resumed, so the list has not loaded yet; the early tap
        // on edit must change nothing.
        ActivityController<AddressActivity> opening = Robolectric.buildActivity(AddressActivity.class).create();
        TestSupport.click(opening.get().findViewById(R.id.txt_right)); // before the list has loaded there is nothing to edit
        AddressActivity list = opening.start().resume().visible().get();
        // The early tap left the label on edit.
        assertEquals("编辑", text(list, R.id.txt_right));
        ListView rows = list.findViewById(R.id.list_address);
        // The address added in the app is row 1, behind the seeded address that was added after
        // it, so newer addresses come first; its phone and address come back decrypted.
        TestSupport.await(() -> rows.getAdapter() != null && rows.getCount() == 2);
        assertEquals("孙一|13912345678|乌鲁木齐市天山区解放路1号|", row(rows, 1));

        // Entering edit mode relabels the right button to done.
        TestSupport.click(list.findViewById(R.id.txt_right));
        assertEquals("完成", text(list, R.id.txt_right));
        // deleted meanwhile elsewhere: the delete fails and the row stays
        server("/api/usersService.aspx", "action=deliverydel&uid=" + uid + "&id=" + ((AddressInfo.DataBean) rows.getAdapter().getItem(0)).getId());
        // Row 0's address was already removed on the server by the call above, so this delete
        // fails and the adapter keeps both rows.
        TestSupport.click(rowView(rows, 0).findViewById(R.id.btn_delete));
        awaitToast("删除失败！");
        assertEquals(2, rows.getAdapter().getCount());
        Thread.sleep(310);
        // Clicked with performClick, and the next line compares counts before the delete toast is
        // awaited.
        rowView(rows, 1).findViewById(R.id.btn_delete).performClick();
        assertEquals(rows.getCount(), rows.getAdapter().getCount()); // the list and its adapter agree while the server answers
        awaitToast("删除成功！");
        assertEquals(1, rows.getCount());
        // After the second delete, the server lists no address with an id for this user.
        assertFalse(server("/api/usersService.aspx", "action=getdeliverylist&uid=" + uid).contains("\"id\""));
    }

    @Test
    public void chooseBooksThenOrderWithDefaultOrChosenAddress() throws Exception {
        TestSupport.login(freshUser("周二"));
        String uid = pref("uid");
        addAddress(uid, "周二", "13900000001", "兰州市城关区一号");
        addAddress(uid, "周二单位", "13900000002", "兰州市七里河区二号");
        BooksActivity books = Robolectric.buildActivity(BooksActivity.class).setup().get();
        ListView civil = bookList(books, 0);
        ListView professional = bookList(books, 1);
        TestSupport.await(() -> civil.getCount() == 3 && professional.getCount() == 3);
        // Balance with no book chosen is refused with a toast.
        TestSupport.click(books.findViewById(R.id.btn_balance));
        assertEquals("您还没有选择购买的书籍！", toast());
        View civilRow = rowView(civil, 0);
        View professionalRow = rowView(professional, 0);
        // Two copies of civil row 0 at 58.0 plus one copy of professional row 0 at 36.0 give 2 ×
        // 58 + 36 = 152; taking the professional copy away leaves 116.
        TestSupport.click(civilRow.findViewById(R.id.btn_add));
        TestSupport.click(civilRow.findViewById(R.id.btn_add));
        TestSupport.click(professionalRow.findViewById(R.id.btn_add));
        // The total text sits next to the balance button in the same parent layout, so it is found
        // through that parent.
        TextView total = ((View) books.findViewById(R.id.btn_balance).getParent()).findViewById(R.id.tv_total);
        assertEquals("共¥152.0", total.getText().toString());
        TestSupport.click(professionalRow.findViewById(R.id.btn_sub));
        assertEquals("共¥116.0", total.getText().toString());
        TestSupport.click(books.findViewById(R.id.btn_balance));

        Activity order = TestSupport.next(books);
        assertTrue(order instanceof BookOrderActivity);
        // The order screen loads addresses itself. Once one is shown, it must be the second seeded
        // address, the newest, used as the default.
        TestSupport.await(() -> !text(order, R.id.tv_address).isEmpty());
        assertEquals("兰州市七里河区二号", text(order, R.id.tv_address));
        assertEquals("13900000002", text(order, R.id.tv_phone));
        assertEquals("周二单位", text(order, R.id.tv_name));

        // Choosing an address starts the address list for a result. The test builds that screen
        // from the recorded intent and hands its result back to the order screen by hand.
        TestSupport.click(order.findViewById(R.id.btn_select));
        Intent request = shadowOf(order).getNextStartedActivity();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, request).setup().get();
        ListView rows = address.findViewById(R.id.list_address);
        TestSupport.await(() -> rows.getAdapter() != null && rows.getCount() == 2);
        assertEquals("周二|13900000001|兰州市城关区一号|", row(rows, 1));
        // Row 1 is the first seeded address; tapping it and going back returns it to the order
        // screen.
        itemClick(rows, 1);
        address.onBackPressed();
        shadowOf(order).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("兰州市城关区一号", text(order, R.id.tv_address));
        assertEquals("13900000001", text(order, R.id.tv_phone));

        // Commit opens payment with type "6", total "128.0" and an order number starting with OD,
        // all passed as string extras.
        TestSupport.click(order.findViewById(R.id.btn_commit));
        Activity pay = TestSupport.next(order);
        assertEquals(SelectPayActivity.class, pay.getClass());
        Intent extras = pay.getIntent();
        assertEquals("6", extras.getStringExtra("type"));
        assertEquals("128.0", extras.getStringExtra("total"));
        assertTrue(extras.getStringExtra("order").startsWith("OD"));
    }
}
