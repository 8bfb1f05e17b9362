/*
 * Covers paying for course orders and moving account money. An unpaid order is refused by each pay
 * method, another user pays an order on the owner's behalf and the payment yields an invoice, and
 * money is withdrawn to a bank card. Orders are created directly against the test server through
 * unpaidOrder, and the screens are then built with Robolectric and driven by clicks. Results are
 * read from toasts, list rows and balances, both as shown and as queried from the server. The
 * seeded PAYER_ID account funds the on-behalf payment and the withdrawal, while each order belongs
 * to a freshly created user.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.ui.ApplyDaiFuActivity;
import com.example.administrator.yiluxue.ui.InvocieManageActivity;
import com.example.administrator.yiluxue.ui.MyAccountActivity;
import com.example.administrator.yiluxue.ui.OrderActivity;
import com.example.administrator.yiluxue.ui.SelectPayActivity;
import com.example.administrator.yiluxue.ui.TixianBankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying (balance, Alipay, WeChat), orders, pay-on-behalf, invoices and the account. Payer: seed user 1004; orders: new users. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String PAYER_ID = "620102199212120051";

    @Before
    public void setUp() throws Exception {
        // The tests also call the server directly through server(), so it is started before each
        // one.
        TestSupport.startServer();
    }

    private static String find(String regex, String in) {
        // Returns capture group 1 of the first match; the whole input is the failure message, so a
        // miss shows the server's reply.
        Matcher m = Pattern.compile(regex).matcher(in);
        assertTrue(in, m.find());
        return m.group(1);
    }

    private static double balance(String uid) throws Exception {
        // Reads the balance from the server, not the screen: for a reply containing
        // "d_balance":12.5 it returns 12.5.
        return Double.parseDouble(find("\"d_balance\":([\\d.]+)", server("/api/UsersInfo/GetBalance_APP", "{\"uid\":" + uid + "}")));
    }

    /** The shown balance once it has arrived ("账户余额：¥X"). */
    private static double shownBalance(Activity a) throws InterruptedException {
        TestSupport.await(() -> !text(a, R.id.tv_balance).isEmpty());
        // Waiting for text first avoids parsing an empty view; the prefix is then stripped, so
        // "账户余额：¥0.00" gives 0.0.
        return Double.parseDouble(text(a, R.id.tv_balance).replace("账户余额：¥", ""));
    }

    /** A new user's unpaid order for course 11 (30 yuan); returns the order code. */
    private static String unpaidOrder(String uid) throws Exception {
        // The order is posted form-encoded with one item, course 11 at 30, sent as URL-encoded
        // JSON in strjson; the reply's Data field must be an order code of OD followed by digits.
        return find("\"Data\":\"(OD\\d+)\"", server("/api/Orders/AddCourseOrders", "uid=" + uid
                + "&type=1&strjson=" + enc("[{\"cid\":11,\"eid\":0,\"bid\":0,\"bcount\":0,\"subtotal\":\"30\"}]")));
    }

    private static SelectPayActivity selectPay(Intent intent) throws Exception {
        SelectPayActivity pay = Robolectric.buildActivity(SelectPayActivity.class, intent).setup().get();
        // Waiting for the balance means the screen's data has arrived before any pay method is
        // clicked.
        shownBalance(pay);
        return pay;
    }

    private static void pay(SelectPayActivity pay, int way, String reply) throws Exception {
        // Picks the pay method by its radio button id, presses pay and waits for the expected
        // reply toast.
        TestSupport.click(pay.findViewById(way));
        TestSupport.click(pay.findViewById(R.id.btn_pay));
        awaitToast(reply);
    }

    @Test
    public void alipayAndWechatAnswerUnpaidAndTheOrderStaysUnpaid() throws Exception {
        TestSupport.login(freshUser("王五"));
        String code = unpaidOrder(pref("uid"));
        SelectPayActivity pay = selectPay(new Intent().putExtra("type", "1").putExtra("total", "30.00").putExtra("order", code));
        // A fresh user's account is empty, so the balance route must answer with insufficient
        // funds.
        assertEquals("账户余额：¥0.00", text(pay, R.id.tv_balance));
        pay(pay, R.id.rb_balance, "余额不足，请先充值");
        pay(pay, R.id.rb_alipay, "支付宝支付未接入，订单未支付");
        pay(pay, R.id.rb_wechat, "微信支付未接入，订单未支付");
        // None of the three refusals may close the pay screen.
        assertFalse(pay.isFinishing());

        Activity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.list_order);
        TestSupport.await(() -> list.getCount() == 1);
        // The order list row joins its fields with |, and the order must still read unpaid after
        // all three attempts.
        assertEquals("订单号：" + code + "\n自购课程  ¥30.00  未支付|", row(list, 0));
    }

    @Test
    public void askAnotherToPayAndThePayerPaysFromTheRequestList() throws Exception {
        String owner = freshUser("郑四");
        TestSupport.login(owner);
        String code = unpaidOrder(pref("uid"));
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.list_order);
        TestSupport.await(() -> list.getCount() == 1);
        itemClick(list, 0);
        // The order detail is the alert whose message lists the type, the item, the total and the
        // state.
        Dialog detail = dialog(R.id.btn_alert_positive);
        String message = ((TextView) detail.findViewById(R.id.tv_alert_message)).getText().toString();
        assertTrue(message, message.contains("类型：自购课程\n办公软件高效应用 ×1  ¥30.00\n合计：¥30.00"));
        assertTrue(message, message.endsWith("状态：未支付"));
        // The negative button starts the own-pay screen and the positive one the pay-on-behalf
        // form; started intents are taken oldest first, so payOwn and apply come out in click
        // order.
        TestSupport.click(detail.findViewById(R.id.btn_alert_negative));
        TestSupport.click(detail.findViewById(R.id.btn_alert_positive));
        Intent payOwn = shadowOf(orders).getNextStartedActivity();
        Intent apply = shadowOf(orders).getNextStartedActivity();
        assertEquals(SelectPayActivity.class.getName(), payOwn.getComponent().getClassName());
        assertEquals(code, payOwn.getStringExtra("order"));
        assertEquals("30.00", payOwn.getStringExtra("total"));

        ApplyDaiFuActivity daifu = Robolectric.buildActivity(ApplyDaiFuActivity.class, apply).setup().get();
        assertEquals("订单号：" + code, text(daifu, R.id.tv_code));
        assertEquals("合计：30.00元", text(daifu, R.id.tv_total));
        EditText search = daifu.findViewById(R.id.search_layout);
        shadowOf(daifu).setCurrentFocus(search);
        // A 14-digit ID is refused on Enter; the full PAYER_ID then looks the payer up.
        search.setText("62010219921212");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入正确的身份证号！", toast());
        search.setText(PAYER_ID);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The commit button becomes visible only once the lookup has returned, which also fills in
        // the masked name, ID and phone.
        TestSupport.await(() -> daifu.findViewById(R.id.btn_commit).getVisibility() == View.VISIBLE);
        assertEquals("姓    名：赵*", text(daifu, R.id.tv_daifuName));
        assertEquals("身份证：62************0051", text(daifu, R.id.tv_card));
        assertEquals("手机号：138****8004", text(daifu, R.id.tv_phone));
        TestSupport.click(daifu.findViewById(R.id.btn_commit));
        TestSupport.await(daifu::isFinishing);
        assertEquals("代付申请已发送", toast());

        // Logging in as the payer switches the session, so the next OrderActivity lists the
        // requests sent to that account.
        TestSupport.login(PAYER_ID);
        OrderActivity payerOrders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView requests = payerOrders.findViewById(R.id.list_daifu);
        TestSupport.click(payerOrders.findViewById(R.id.tab_daifu));
        assertEquals(View.VISIBLE, requests.getVisibility());
        TestSupport.await(() -> requests.getCount() > 0);
        int mine = 0;
        // Other requests may come before this owner's in the list, so the rows are scanned until
        // the matching one is found.
        while (!row(requests, mine).equals("郑四向你申请代付|")) {
            mine++;
        }
        itemClick(requests, mine);
        Intent toPay = shadowOf(payerOrders).getNextStartedActivity();
        assertEquals(code, toPay.getStringExtra("order"));
        SelectPayActivity pay = selectPay(toPay);
        double before = shownBalance(pay);
        pay(pay, R.id.rb_balance, "支付成功");
        // The server balance of the payer must fall by exactly the order's 30, within 0.001.
        assertEquals(before - 30, balance("1004"), 0.001);
        // The result is delivered by hand as RESULT_CANCELED; after the refresh the payer's list
        // must hold no request from this owner.
        shadowOf(payerOrders).receiveResult(toPay, Activity.RESULT_CANCELED, null);
        TestSupport.idle(1500);
        for (int i = 0; i < requests.getCount(); i++) {
            assertFalse(row(requests, i).startsWith("郑四"));
        }

        TestSupport.login(owner);
        ListView own = Robolectric.buildActivity(OrderActivity.class).setup().get().findViewById(R.id.list_order);
        TestSupport.await(() -> own.getCount() == 1);
        // Back as the owner, the same order now reads paid.
        assertTrue(row(own, 0).contains("自购课程  ¥30.00  已支付"));
        Activity invoiceScreen = Robolectric.buildActivity(InvocieManageActivity.class).setup().get();
        ListView invoices = invoiceScreen.findViewById(R.id.my_listView);
        TestSupport.await(() -> invoices.getAdapter() != null && invoices.getCount() > 0);
        String invoice = row(invoices, 0);
        // Paying creates a personal-title invoice for the order at 30.00 that is not yet issued.
        assertTrue(invoice, invoice.startsWith("发票抬头：个人|订单号：" + code + "|") && invoice.endsWith("|¥30.00|未开票|"));
        // a pull to refresh keeps the list and its adapter in step until the first page comes back
        SwipeRefreshLayout swipe = invoiceScreen.findViewById(R.id.my_swipe);
        refresh(swipe);
        // Checked before the refresh ends, while the first page is still on its way back.
        assertEquals(invoices.getCount(), invoices.getAdapter().getCount());
        TestSupport.await(() -> !swipe.isRefreshing());
        assertEquals(invoice, row(invoices, 0));
    }

    @Test
    public void accountShowsBalanceAndWithdrawalsAndWithdrawsToABankCard() throws Exception {
        TestSupport.login(PAYER_ID);
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        double before = shownBalance(account);
        EditText cash = account.findViewById(R.id.et_cash);
        View withdraw = account.findViewById(R.id.btn_tixian);
        // The refusals are checked in order: an empty amount, then one more than the shown
        // balance, before a valid amount of 1 goes through.
        TestSupport.click(withdraw);
        assertEquals("请输入提现金额", toast());
        cash.setText(String.valueOf(before + 1));
        TestSupport.click(withdraw);
        assertEquals("余额不足", toast());
        cash.setText("1");
        TestSupport.click(withdraw);
        TixianBankActivity bank = (TixianBankActivity) TestSupport.next(account);
        // The amount is passed on formatted to two decimals, so 1 becomes 1.00.
        assertEquals("1.00", bank.getIntent().getStringExtra("total"));
        View commit = bank.findViewById(R.id.btn_commit);
        TestSupport.click(commit);
        assertEquals("请输入完整信息！", toast());
        type(bank, R.id.et_name, "赵强");
        type(bank, R.id.et_bank, "工商银行");
        type(bank, R.id.et_branch, "城关支行");
        type(bank, R.id.et_account, "6222000011112222");
        // The repeated account number differs in its last digit, which triggers the mismatch
        // check.
        type(bank, R.id.et_reAccount, "6222000011112223");
        TestSupport.click(commit);
        assertEquals("两次输入得账号不同，请重新输入", toast());
        type(bank, R.id.et_reAccount, "6222000011112222");
        TestSupport.click(commit);
        TestSupport.await(bank::isFinishing);
        // A finished withdrawal closes both the bank form and the account screen behind it.
        assertTrue(account.isFinishing());

        MyAccountActivity again = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // A new account screen must show the balance lowered by exactly 1, and its newest
        // withdrawal row must be 1.00 and not yet accepted.
        assertEquals(before - 1, shownBalance(again), 0.001);
        ListView list = again.findViewById(R.id.list_tixian);
        TestSupport.await(() -> list.getCount() > 0);
        String newest = row(list, 0);
        assertTrue(newest, newest.startsWith("提现金额1.00|") && newest.endsWith("|未受理|"));
    }
}
