/*
 * Tests the address book and service-point screens with Robolectric, using a fresh user made by
 * TestSupport.newUser. Addresses are often seeded straight through Userbo via TestSupport.call,
 * and the screens under test are then built one by one. Each started intent is passed into a newly
 * built activity, and each picked result is fed back with receiveResult, because Robolectric only
 * records started activities. ManageAddressActivity and ShippingAddressActivity reload their lists
 * on pause and resume, which the tests use to pick up changes made elsewhere. HeldRequests lets
 * some tests answer "delivery/list" or "service_pointer" requests by hand, and @After releases it.
 */
package com.galronia.android.galronia.control.home.address;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.galronia.android.galronia.HeldRequests;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.entity.DeliveryBean;
import com.galronia.android.galronia.entity.PostArea;
import com.galronia.android.galronia.util.LocationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.galronia.android.galronia.TestSupport.fromPerson;
import static com.galronia.android.galronia.TestSupport.texts;
import static com.galronia.android.galronia.TestSupport.type;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Depth-first search in child index order for the first TextView whose text equals the given
     * text exactly. It returns null when no view matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Resets the toast record first, so a null return means the save click raised no toast, that
     * is, every input check passed; otherwise it returns the first failed check's message.
     */
    private static String save(Activity edit) {
        ShadowToast.reset();
        edit.findViewById(R.id.no_more_Tv).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Adds an address for the current user straight through Userbo, with everything fixed except
     * the consignee name; TestSupport.call makes the test wait for the answer.
     */
    private static void address(String name) throws Exception {
        TestSupport.call(cb -> Userbo.delivery_add(0, name, "13911112222", "浙江省", "杭州市", "西湖区", "文三路1号", null, "", "", cb));
    }

    @Test
    public void manageAddresses() throws Exception {
        TestSupport.newUser("abc12345");
        ActivityController<ManageAddressActivity> mc = Robolectric.buildActivity(ManageAddressActivity.class, fromPerson(R.id.user_address_rl)).setup();
        ManageAddressActivity manage = mc.get();
        // A new user has no addresses, so the empty view appears once the list request returns.
        waitFor(() -> manage.findViewById(R.id.empty_address_ll).getVisibility() == View.VISIBLE);
        manage.findViewById(R.id.address_add).performClick();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        // The delete row is hidden when the edit screen is opened to add an address.
        assertEquals(View.GONE, edit.findViewById(R.id.delete_ll).getVisibility());
        type(edit, R.id.consignee_et, "张三");
        type(edit, R.id.mobile_et, "13912345678");
        edit.findViewById(R.id.selete_address_rl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the region dialog without scrolling takes its initial selection, which is 北京市
        // 北京市 昌平区.
        find(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市 北京市 昌平区", ((TextView) edit.findViewById(R.id.selete_address_tv)).getText().toString());
        edit.findViewById(R.id.selete_school_rl).performClick();
        Intent toSchool = shadowOf(edit).getNextStartedActivity();
        SchoolListActivity school = Robolectric.buildActivity(SchoolListActivity.class, toSchool).setup().get();
        ListView schools = school.findViewById(R.id.listView);
        // Three schools are served; each row shows a letter header only when its initial differs
        // from the row above.
        waitFor(() -> schools.getAdapter().getCount() == 3);
        // sorted by pinyin initial, a letter header on the first school of each letter
        assertEquals("H|杭州师范大学|Z|浙江大学|Zhejiang Tech|", texts(schools));
        View bar = school.findViewById(R.id.friend_sider);
        long t = SystemClock.uptimeMillis();
        // The touch lands at 25.5/27 of the side bar's height, the middle of its 26th of 27 equal
        // slots. This moves the list to position 1, 浙江大学, the first school under the Z header.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 25.5f / 27, 0));
        assertEquals(1, schools.getSelectedItemPosition());
        // Picking 杭州师范大学 sets the school screen's result intent, which is then handed back to the
        // edit screen.
        schools.performItemClick(schools.getChildAt(0), 0, 0);
        shadowOf(edit).receiveResult(toSchool, Activity.RESULT_OK, shadowOf(school).getResultIntent());
        assertEquals("杭州师范大学", ((TextView) edit.findViewById(R.id.selete_school_tv)).getText().toString());
        type(edit, R.id.school_class_et, "3号楼201");
        assertEquals(null, save(edit));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && edit.isFinishing());

        address("李四");
        // Pausing and resuming makes the manage screen reload its list, so it picks up 李四, who was
        // added outside the screen.
        mc.pause().resume();
        ListView list = manage.findViewById(R.id.address_listview);
        // the first address is the default one, shown as the header above the others
        waitFor(() -> texts(list).matches(".*收货人：张三\\|13912345678\\|收货地址：北京市北京市昌平区3号楼201\\|.*收货人：李四\\|.*"));
        // Position 1 is 李四, the first row below the default header; clicking it makes 李四 the
        // default, so 李四 moves into the header and 张三 drops into the rows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> texts(list).matches(".*收货人：李四\\|.*收货人：张三\\|.*"));

        // Row 1 is now 张三, so its edit button opens a filled-in edit screen on which delete is
        // shown.
        list.getChildAt(1).findViewById(R.id.item_address_edit_ll).performClick();
        EditAddressActivity del = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        assertEquals("张三", ((TextView) del.findViewById(R.id.consignee_et)).getText().toString());
        del.findViewById(R.id.delete_ll).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && del.isFinishing());
        mc.pause().resume();
        waitFor(() -> !texts(list).contains("张三") && texts(list).contains("李四"));
    }

    @Test
    public void addressChecksAndLimit() throws Exception {
        TestSupport.newUser("abc12345");
        // Nine addresses are seeded; the one added through the form below makes ten, the point at
        // which adding is refused.
        for (int i = 0; i < 9; i++) address("收件人" + i);
        ActivityController<ManageAddressActivity> mc = Robolectric.buildActivity(ManageAddressActivity.class).setup();
        ManageAddressActivity manage = mc.get();
        ListView list = manage.findViewById(R.id.address_listview);
        // Ten items: the default address as header, the eight other addresses, and the footer.
        waitFor(() -> list.getCount() == 10); // the default as header, 8 rows, the footer
        manage.findViewById(R.id.no_more_Tv).performClick();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        // Each save reports only the first failing check, in the order name, phone, phone format,
        // region, then detailed address, so fields are filled in that same order.
        assertEquals("请输入收货人名字", save(edit));
        type(edit, R.id.consignee_et, "王五");
        assertEquals("请输入手机号码", save(edit));
        type(edit, R.id.mobile_et, "2391234567");
        assertEquals("请输入正确的手机号码", save(edit));
        type(edit, R.id.mobile_et, "13912345678");
        assertEquals("请输入所在地区", save(edit));
        edit.findViewById(R.id.selete_address_rl).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("请输入详细地址", save(edit));
        // the school is optional, and a detailed address can stand in for the school block
        edit.findViewById(R.id.edit_address_detail_rb).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.show_hite_school_ll).getVisibility());
        type(edit, R.id.detailed_address_et, "文一路2号");
        save(edit);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // ten addresses: no more can be added
        mc.pause().resume();
        // Eleven items now: the header, nine rows and the footer.
        waitFor(() -> list.getCount() == 11);
        manage.findViewById(R.id.address_add).performClick();
        assertEquals("收货地址不能超过10个", ShadowToast.getTextOfLatestToast());
        // At the limit only the toast appears and no edit screen is started.
        assertNull(shadowOf(manage).getNextStartedActivity());
    }

    @Test
    public void defaultDeletedElsewhere() throws Exception {
        TestSupport.newUser("abc12345");
        address("张三");
        address("李四");
        // The list is fetched once both to learn the id of the first address and to reuse the same
        // body as the held answer below.
        Result addresses = TestSupport.call(Userbo::delivery_list);
        int id = addresses.getListObj(DeliveryBean.class).get(0).getId();
        // Created before ShippingAddressActivity, so that screen's first list request is held
        // until the test answers it.
        HeldRequests lists = new HeldRequests("delivery/list");
        ActivityController<ShippingAddressActivity> sc = Robolectric.buildActivity(ShippingAddressActivity.class).setup();
        ListView shipping = sc.get().findViewById(R.id.address_listview);
        lists.answer(JSONUtil.toString(addresses));
        // the list view is told of the rows left once the default has moved into the header,
        // before any scroll reads them
        assertEquals(2, shipping.getCount());
        // Released before the manage screen is built, so its list request is not held by this
        // test.
        HeldRequests.release();
        ActivityController<ManageAddressActivity> mc = Robolectric.buildActivity(ManageAddressActivity.class).setup();
        ListView manage = mc.get().findViewById(R.id.address_listview);
        String both = ".*收货人：张三\\|.*收货人：李四\\|.*";
        waitFor(() -> texts(shipping).matches(both) && texts(manage).matches(both));
        // The address is deleted outside both screens; each must drop 张三 after its own pause and
        // resume.
        TestSupport.call(cb -> Userbo.delivery_del(id, cb));
        sc.pause().resume();
        mc.pause().resume();
        waitFor(() -> !(texts(shipping) + texts(manage)).contains("张三"));
    }

    /**
     * Sets a GPS fix that the app reads as the last known location. The LocationUtils static field
     * "instance" is set to null first, so the next use builds it again and reads this fix. The
     * fine location permission is granted and the GPS provider enabled, and the fix is stamped
     * with the current time.
     */
    private static void locateAt(double lat, double lng) {
        ReflectionHelpers.setStaticField(LocationUtils.class, "instance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Clicks the row that holds the given text by climbing from that TextView to its nearest
     * ancestor with id R.id.layout. The text must be on screen inside such an ancestor.
     */
    private static void tap(View root, String text) {
        View v = find(root, text);
        while (v.getId() != R.id.layout) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Builds MyStageActivity, which opens an area dialog on start, and waits until that dialog
     * lists the area. With pick set it taps the area and checks that the dialog closed; without it
     * the dialog is left open.
     */
    private static MyStageActivity stage(Intent intent, String area, boolean pick) throws Exception {
        MyStageActivity stage = Robolectric.buildActivity(MyStageActivity.class, intent).setup().get();
        Dialog areas = ShadowDialog.getLatestDialog();
        waitFor(() -> find(areas.getWindow().getDecorView(), area) != null);
        if (pick) {
            tap(areas.getWindow().getDecorView(), area);
            assertTrue(!areas.isShowing());
        }
        return stage;
    }

    @Test
    public void changeServicePoint() throws Exception {
        TestSupport.newUser("abc12345");
        // The fix is set before the screen is built, so the distance of the picked point can be
        // worked out.
        locateAt(30.2705, 120.0805);
        ActivityController<MyServicePointActivity> pc = Robolectric.buildActivity(MyServicePointActivity.class, fromPerson(R.id.user_stage_rl)).setup();
        MyServicePointActivity point = pc.get();
        TextView change = point.findViewById(R.id.serpoint_change);
        // The button text appears only once the user's current service point has loaded.
        waitFor(() -> "更换专属特派员".equals(change.getText().toString()));
        assertEquals("东区3号楼101", ((TextView) point.findViewById(R.id.apply_self_address)).getText().toString());
        change.performClick();
        Intent toStage = shadowOf(point).getNextStartedActivity();
        MyStageActivity stage = stage(toStage, "西区", true);
        View rows = stage.findViewById(R.id.recyclerView);
        // Each row reads name, phone and address in that order.
        waitFor(() -> texts(rows).startsWith("西区服务点|13900000002|西区食堂旁|"));
        tap(rows, "西区服务点");
        Intent picked = shadowOf(stage).getResultIntent();
        assertEquals("2", picked.getStringExtra("id"));
        // the distance is worked out from the device's location
        double metres = Double.parseDouble(picked.getStringExtra("distance").replace("m", ""));
        assertTrue(metres > 0 && metres < 200);
        // Handing the pick back makes the point screen save it and then show the new address, the
        // new phone and the "修改成功" toast.
        shadowOf(point).receiveResult(toStage, Activity.RESULT_OK, picked);
        waitFor(() -> "西区食堂旁".equals(((TextView) point.findViewById(R.id.apply_self_address)).getText().toString()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("联系方式：13900000002", ((TextView) point.findViewById(R.id.apply_self_phone)).getText().toString());
    }

    @Test
    public void stageSearchAndAreaDialog() throws Exception {
        TestSupport.newUser("abc12345");
        // The area dialog is left open, so no area has been chosen yet.
        MyStageActivity stage = stage(new Intent(), "东区", false);
        stage.findViewById(R.id.search_start).performClick();
        // An empty search box is refused before the area is checked.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) stage.findViewById(R.id.search_cont_et)).setText("食堂");
        stage.findViewById(R.id.search_start).performClick();
        // With text but no area, the search is still refused.
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        // closing the area list leaves the screen
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(stage.isFinishing());

        // A new stage screen, this time with 西区 picked, so the search can start.
        stage = stage(new Intent(), "西区", true);
        ((EditText) stage.findViewById(R.id.search_cont_et)).setText("食堂");
        stage.findViewById(R.id.search_start).performClick();
        Intent toSearch = shadowOf(stage).getNextStartedActivity();
        SearchStageActivity search = Robolectric.buildActivity(SearchStageActivity.class, toSearch).setup().get();
        View rows = search.findViewById(R.id.recyclerView);
        waitFor(() -> texts(rows).startsWith("西区服务点|"));
        tap(rows, "西区服务点");
        // The search screen's pick is handed back to the stage screen, which passes the id on as
        // its own result and finishes.
        shadowOf(stage).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("2", shadowOf(stage).getResultIntent().getStringExtra("id"));
        assertTrue(stage.isFinishing());
    }

    @Test
    public void stageSearchNextPageFails() throws Exception {
        HeldRequests points = new HeldRequests("service_pointer");
        // The search screen is given a search name and an area with id 2 through its intent.
        Intent intent = new Intent().putExtra("name", "服务点").putExtra("postArea", JSONUtil.getObj("{\"id\":2}", PostArea.class));
        SearchStageActivity search = Robolectric.buildActivity(SearchStageActivity.class, intent).setup().get();
        // After the first page is answered, the test waits until the next-page request is held.
        points.answer(null);
        waitFor(() -> points.size() == 1);
        // a failed next page offers a retry
        points.answer(HeldRequests.FAILED);
        waitFor(() -> search.findViewById(R.id.load_more_load_fail_view).isShown());
    }

    @Test
    public void pickPointWithoutNearestOne() throws Exception {
        TestSupport.newUser("abc12345");
        HeldRequests points = new HeldRequests("service_pointer");
        MyStageActivity stage = stage(new Intent(), "西区", true);
        // The body carries only servicePointModelList, with one point that has just an id and a
        // name.
        points.answer("{\"retCode\":\"0\",\"data\":{\"servicePointModelList\":[{\"id\":2,\"name\":\"西区服务点\"}]}}");
        View rows = stage.findViewById(R.id.recyclerView);
        waitFor(() -> texts(rows).startsWith("西区服务点|"));
        tap(rows, "西区服务点");
        // The pick still yields the point's id as the result.
        assertEquals("2", shadowOf(stage).getResultIntent().getStringExtra("id"));
    }

    @After
    public void release() {
        HeldRequests.release();
    }
}
