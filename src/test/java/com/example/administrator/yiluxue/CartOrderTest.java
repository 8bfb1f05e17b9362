/*
 * Tests the course shopping cart and the order it confirms, against the test server. setUp logs in
 * a fresh user, adds two courses to that user's cart on the server and waits until the cart list
 * shows both rows; tick toggles one row's checkbox. One test checks out ticked courses through the
 * confirm screen to payment. The other uses delete mode to remove a ticked course from the cart
 * and from the server.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.yiluxue.ui.ConfirmOrderActivity;
import com.example.administrator.yiluxue.ui.SelectPayActivity;
import com.example.administrator.yiluxue.ui.ShoppingCarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cart (check out, delete mode) and the order it confirms. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {

    private ShoppingCarActivity cart;
    private ListView list;
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login(freshUser("吴三"));
        uid = pref("uid");
        // Course ids 2 and 9 are added on the server, so the cart screen must load them rather
        // than create them.
        for (int cid : new int[]{2, 9}) {
            server("/api/myshopcartService.aspx", "action=myshopcartadd&uid=" + uid + "&cid=" + cid);
        }
        cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        list = cart.findViewById(R.id.list_cart);
        TestSupport.await(() -> list.getCount() == 2);
    }

    private void tick(int position) throws InterruptedException {
        TestSupport.click(rowView(list, position).findViewById(R.id.checkbox));
    }

    @Test
    public void selectCoursesThenConfirmOrderAndGoToPay() throws Exception {
        assertEquals("网络安全与个人信息保护|价格：20.00元|", row(list, 0));
        // Check-out with nothing ticked is refused.
        TestSupport.click(cart.findViewById(R.id.btn_commit));
        assertEquals("请选择要结算的课程", toast());
        tick(0);
        assertEquals("合计：¥20.00", text(cart, R.id.tv_total));
        // Row 0 costs 20.00, so the total of 50.00 after ticking row 1 means that course costs
        // 30.00.
        tick(1);
        assertEquals("合计：¥50.00", text(cart, R.id.tv_total));
        TestSupport.click(cart.findViewById(R.id.btn_commit));

        Activity confirm = TestSupport.next(cart);
        assertEquals(ConfirmOrderActivity.class, confirm.getClass());
        assertEquals("合计：¥50.00", text(confirm, R.id.tv_total));
        ListView courses = confirm.findViewById(R.id.list_course);
        assertTrue(row(courses, 1).contains("人工智能基础与应用"));
        TestSupport.click(confirm.findViewById(R.id.btn_commit));
        Activity pay = TestSupport.next(confirm);
        assertEquals(SelectPayActivity.class, pay.getClass());
        // Confirming finishes the confirm screen while payment opens, so back does not lead to it
        // again.
        assertTrue(confirm.isFinishing());
        assertTrue(text(pay, R.id.tv_order).startsWith("订单号：OD"));
        assertEquals("订单类型：自购课程", text(pay, R.id.tv_type));
        assertEquals("应付金额：¥50.00", text(pay, R.id.tv_total));
    }

    @Test
    public void deleteModeRemovesTheTickedCourses() throws Exception {
        // Check-out and delete selections are kept apart. Row 0 stays ticked for check-out, yet
        // delete mode starts with nothing chosen, hence the refusal toast below.
        tick(0);
        TestSupport.click(cart.findViewById(R.id.txt_right));
        assertEquals("完成", text(cart, R.id.txt_right));
        assertEquals("删除", text(cart, R.id.btn_commit));
        // In delete mode the total is INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.tv_total).getVisibility());
        TestSupport.click(cart.findViewById(R.id.btn_commit));
        assertEquals("请选择要删除的课程", toast());
        tick(1);
        TestSupport.click(cart.findViewById(R.id.btn_commit));
        TestSupport.await(() -> list.getCount() == 1);
        assertEquals("删除成功", toast());
        assertTrue(row(list, 0).contains("网络安全与个人信息保护"));
        // The server's cart no longer holds the deleted course.
        String left = server("/api/myshopcartService.aspx", "action=findmyshopcart&uid=" + uid);
        assertFalse(left.contains("人工智能基础与应用"));
        // Back in check-out mode the earlier tick on the remaining course still counts, giving
        // 20.00.
        TestSupport.click(cart.findViewById(R.id.txt_right));
        assertEquals("结算", text(cart, R.id.btn_commit));
        assertEquals("合计：¥20.00", text(cart, R.id.tv_total));
    }
}
