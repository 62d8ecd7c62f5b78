/*
 * Drives the app's Userbo and Articlebo calls against the test server one after another, each
 * waiting on the main looper through TestSupport.call. Each step relies on the account, address
 * and cart left by the steps before it. The second test checks that a token the server rejects
 * clears the cached user and opens the login screen, without the answer reaching the caller's
 * callback.
 */
package com.galronia.android.galronia.bo;

import com.eldetec.android.geek.http.Result;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.user.login.LoginActivity;
import com.galronia.android.galronia.entity.DeliveryBean;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.entity.shopcart.CartGoods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.galronia.android.galronia.TestSupport.call;
import static com.galronia.android.galronia.TestSupport.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own bo calls against the backend replacement: state follows from earlier calls. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Test
    public void registerLoginAddressAndCartRoundTrip() throws Exception {
        User user = newUser("abc12345");
        // The password differs from the registered one by one digit, so the login must fail with
        // the server's wrong-credentials message.
        Result wrong = call(cb -> Userbo.Login(user.getMobile(), "abc12346", null, cb));
        assertFalse(wrong.isSuccess());
        assertEquals("手机号或密码错误", wrong.getMsg());
        Result login = call(cb -> Userbo.Login(user.getMobile(), "abc12345", null, cb));
        assertTrue(login.isSuccess());
        // Caches the user the login returned, replacing the one newUser stored.
        UserCache.putUser(login.getObj(User.class));

        assertTrue(call(cb -> Userbo.delivery_add(1, "张三", user.getMobile(), "北京市", "北京市", "昌平区",
                "一号楼", "", "", null, cb)).isSuccess());
        // The account is fresh from newUser, so only the one address just added is listed.
        List<DeliveryBean> addresses = call(Userbo::delivery_list).getListObj(DeliveryBean.class);
        assertEquals(1, addresses.size());
        assertEquals("张三", addresses.get(0).getName());

        assertTrue(call(cb -> Articlebo.cart_add(1, 2, "黑", "goods", cb)).isSuccess());
        // Same goods id and colour as the line above, so the cart merges them into one line: 2 + 1
        // = 3.
        assertTrue(call(cb -> Articlebo.cart_add(1, 1, "黑", "goods", cb)).isSuccess());
        List<CartGoods> cart = call(Articlebo::cartList).getListObj(CartGoods.class);
        assertEquals(1, cart.size());
        assertEquals(1, cart.get(0).getCartGoodsFormList().size());
        assertEquals(3, cart.get(0).getCartGoodsFormList().get(0).getNumber());
        assertFalse(call(cb -> Articlebo.cart_add(1, 1000, "黑", "goods", cb)).isSuccess());
    }

    @Test
    public void unknownTokenLogsOut() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        User user = newUser("abc12345");
        // Keeps the fresh account but swaps in a token the server never issued.
        user.setAccessToken("expired");
        UserCache.putUser(user);
        // A one-element array, so the anonymous callback can set a flag that the test reads
        // afterwards.
        final boolean[] reached = new boolean[1];
        Userbo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                reached[0] = true;
            }
        });
        com.galronia.android.galronia.TestSupport.waitFor(() -> UserCache.getUser() == null);
        // The logout path must not pass the rejected answer on to the caller.
        assertFalse(reached[0]);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserCache.getUser());
    }
}
