/*
 * Hosts four bottom tabs (home, classify, shopping cart, person) in one frame layout, switching
 * fragments from a RadioGroup listener. The cart and person tabs need a cached user. Without one,
 * the listener starts LoginActivity for a result and re-checks the last home or classify tab, and
 * a successful login result returns to home. On creation the activity registers with EventBus,
 * builds the fragments, asks the server about a newer version, prepares the first-home dialog,
 * which an EventBus message later shows, and checks GPS. Back must be pressed twice within two
 * seconds to exit, which finishes all activities, clears cached location strings and ends the
 * process.
 */
package com.galronia.android.galronia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PackageUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.bo.MainBo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.fragment.ClassifyFragment;
import com.galronia.android.galronia.control.fragment.HomeFragment;
import com.galronia.android.galronia.control.fragment.PersonFragment;
import com.galronia.android.galronia.control.user.login.LoginActivity;
import com.galronia.android.galronia.control.user.shopcart.ShoppingCartFragment;
import com.galronia.android.galronia.dialog.GPSDialog;
import com.galronia.android.galronia.dialog.HomeFirstDialog;
import com.galronia.android.galronia.entity.Key;
import com.galronia.android.galronia.entity.UpdataInfo;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.service.UpdateService;
import com.galronia.android.galronia.util.Networkutils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {
    @FindViewById(id = R.id.main_frame_layout)
    private FrameLayout mFrameLayout;
    @FindViewById(id = R.id.main_rg)
    private RadioGroup mainRg;
    @FindViewById(id = R.id.order_msg)
    private ImageView orderImg;
    private User user;
    private HomeFragment homeFragment;
    private ClassifyFragment classifyFragment;

    private PersonFragment personFragment;
    private ShoppingCartFragment shoppingCartFragment;
    /**
     * Non-null only after showfirstHomeDialog runs in onCreate; onMessageReviced shows this same
     * instance.
     */
    private HomeFirstDialog homeFirstDialog;
    //两次按返回键退出程序
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy, so String posts on the default bus reach
        // onMessageReviced only while the activity lives.
        EventBus.getDefault().register(this);
        initView();
        // Attached after initView, so the home-tab check made in initPage reaches no listener at
        // startup.
        initListener();
        getUpVersion();  //更新app
        showfirstHomeDialog();
        isOpenGPS();
    }

    /**
     * 创建首页弹框
     */
    private void showfirstHomeDialog() {
        homeFirstDialog = new HomeFirstDialog(mActivity);
        // Below Lollipop create() is skipped, but onMessageReviced still calls show() on the same
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            homeFirstDialog.create();
    }

    /**
     * 收到消息 "1" 时显示首页弹框
     */
    @Subscribe
    public void onMessageReviced(String Message) {
        // Only the exact string "1" shows the dialog; any other String posted on the default bus
        // is ignored.
        if ("1".equals(Message)) {
            homeFirstDialog.show();
        }
    }

    private void getUpVersion() {
        // The installed version name is sent to the server. An unsuccessful result, a null info or
        // a version that is not newer shows no dialog.
        MainBo.mainUpdate(PackageUtil.getVersionName(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    final UpdataInfo info = result.getObj(UpdataInfo.class);
                    // Versions are compared part by part as numbers, so the dialog appears only
                    // when the server's version is newer than the installed version name; a null
                    // info or empty version shows nothing.
                    if (null != info && !TextUtils.isEmpty(info.getVersion()) && isNewer(info.getVersion(), PackageUtil.getVersionName())) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                        dialog.setTitle("版本更新");
                        dialog.setMessage(info.getTipCon());
                        // The negative button passes the download address to UpdateService under
                        // the "URL" extra and toasts; the button also closes the dialog, as
                        // AlertDialog buttons do.
                        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mActivity, UpdateService.class);
                                intent.putExtra("URL", info.getUpdataAddress());
                                startService(intent);
                                PrintUtil.toastMakeText("正在下载最新版APP");
                            }
                        });
                        // The positive button only dismisses, so the installed version stays in
                        // place.
                        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Whether version is newer than installed, comparing the dot-separated parts as numbers, so
     * "1.10" is newer than "1.9". A missing part counts as 0 and non-digits in a part are ignored.
     */
    private static boolean isNewer(String version, String installed) {
        String[] a = version.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Prefixing "0" turns a part with no digits into 0; for example "2b" becomes "02",
            // which parses to 2.
            long x = i < a.length ? Long.parseLong("0" + a[i].replaceAll("\\D", "")) : 0;
            long y = i < b.length ? Long.parseLong("0" + b[i].replaceAll("\\D", "")) : 0;
            // The first differing part decides. For "1.10" against "1.9", part 0 gives 1 and 1,
            // and part 1 gives 10 against 9, so the result is true.
            if (x != y) {
                return x > y;
            }
        }
        // All parts equal, as with "2.0" against "2" (the missing part counts as 0), means not
        // newer.
        return false;
    }


    private void initListener() {
        mainRg.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initView() {
        homeFragment = HomeFragment.newInstance();
        classifyFragment = ClassifyFragment.newInstance();
        personFragment = PersonFragment.newInstance();
        shoppingCartFragment = ShoppingCartFragment.newInstance(1);
        initPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Key.START_LOGIN is the login request started by the cart and person tabs; after a successful login
        // the home tab is shown and checked.
        if (resultCode == Activity.RESULT_OK && requestCode == Key.START_LOGIN) {
            // switchFragment is called directly because, if the home button is already checked,
            // setChecked(true) raises no change event.
            switchFragment(homeFragment, R.id.main_frame_layout);
            RadioButton radioButton = (RadioButton) mainRg.getChildAt(0);
            radioButton.setChecked(true);
        }
    }

    /**
     * 点击事件判断要显示的界面
     */
    private int currentPage = 0;
    /**
     * currentPage is set only by the home and classify branches, so it is always 0 or 1 and names
     * the tab that is re-checked when a login is needed.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            if (group.getChildAt(0).getId() == checkedId) {
                currentPage = 0;
                switchFragment(homeFragment, R.id.main_frame_layout);
            } else if (group.getChildAt(1).getId() == checkedId) {
                currentPage = 1;
                switchFragment(classifyFragment, R.id.main_frame_layout);
            } else if (group.getChildAt(2).getId() == checkedId) {
                // The user is read from UserCache on every click, so a login or logout between
                // clicks is seen.
                user = UserCache.getUser();
                if (null != user) {
                    switchFragment(shoppingCartFragment, R.id.main_frame_layout);
                } else {
                    startActivityForResult(new Intent(mActivity,
                            LoginActivity.class), Key.START_LOGIN);
                    // Checking the previous button fires this listener again with that button's
                    // id, which switches back to the home or classify fragment while LoginActivity
                    // opens.
                    RadioButton radioButton = (RadioButton) mainRg.getChildAt(currentPage);
                    radioButton.setChecked(true);
                }
            } else {
                user = UserCache.getUser();
                if (null != user) {
                    switchFragment(personFragment, R.id.main_frame_layout);
                } else {
                    startActivityForResult(new Intent(mActivity,
                            LoginActivity.class), Key.START_LOGIN);
                    RadioButton radioButton = (RadioButton) mainRg.getChildAt(currentPage);
                    radioButton.setChecked(true);
                }
            }
        }
    };

    /**
     * 设置首页
     */
    public void initPage() {
        // At startup this runs from initView before initListener, so the check below reaches no
        // listener and setDefaultFragment alone shows home.
        setDefaultFragment(homeFragment, R.id.main_frame_layout);
        RadioButton radioButton = (RadioButton) mainRg.getChildAt(0);  //默认选中  此处赋值后执行 onCheckedChanged------动态调用Fragment
        radioButton.setChecked(true);
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated events from a held key are ignored, so only separate presses count toward the
        // two-press exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // A second press while the flag is set finishes all activities tracked by
            // ActivityManager, then clears cached location, then ends the process.
            if (isExit) {
                ActivityManager.getActivity().finishAll();
                clearnLocation();
                System.exit(0);
            } else {
                // The first press only sets the flag and toasts, and the handler clears it after
                // 2000 ms. Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms just
                // toast twice.
                isExit = true;
                PrintUtil.toastMakeText("再按一次,退出应用");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            }
            // Consuming the event keeps the default back handling from finishing this activity on
            // the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 清除缓存定位信息
     */
    private void clearnLocation() {
        // The six location keys are overwritten with empty strings rather than removed.
        StringCache.put("latitude", "");
        StringCache.put("longitude", "");
        StringCache.put("province", "");
        StringCache.put("city", "");
        StringCache.put("district", "");
        StringCache.put("localinfo", "");
    }

    private  void isOpenGPS(){
        // When Networkutils reports GPS off, a GPSDialog is shown once per onCreate.
        boolean flag = Networkutils.isOPenGPS(mActivity);
        if (!flag){
            GPSDialog gpsDialog = new GPSDialog(mActivity);
            gpsDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mActivity);
    }
}
