/*
 * Presents three contact options in a fixed-width centered dialog: start a chat in an installed
 * messaging app, place a phone call through MobileTool, or close. One click listener dispatches on
 * view id, and every option ends by dismissing the dialog. The chat option first calls
 * checkApkExist with the app's package name. When that app is missing, a toast is shown instead of
 * starting an activity.
 */
package com.galronia.android.galronia.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.util.MobileTool;

public class ServiceDialog extends GeekDialog {
    @FindViewById(id = R.id.phone)
    private View phone;
    @FindViewById(id = R.id.qq)
    private View qq;
    @FindViewById(id = R.id.close)
    private View close;
    private Context context;

    public ServiceDialog(GeekActivity activity) {
        super(activity);
        this.context =activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width is a fixed Window.toPx(220) rather than match-parent, while the height wraps
        // the content.
        setContentView(R.layout.dialog_service, Window.toPx(220), ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        setAnimations(R.style.DialogAnimCenter);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        close.setOnClickListener(onClickListener);
        qq.setOnClickListener(onClickListener);
        phone.setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()){
                case R.id.close:
                    ServiceDialog.this.dismiss();
                   break;
                case R.id.qq:
                    // Checking first avoids firing a view intent for the chat URI when no
                    // installed app would handle it, since startActivity throws in that case.
                    if (checkApkExist(context, "com.tencent.mobileqq")){
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
                        context.startActivity(intent);
                    }else{
                        Toast.makeText(context, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                    }
                   // Dismissal happens whether or not the chat started, after the toast has been
                   // queued.
                   ServiceDialog.this.dismiss();
                   break;
                case R.id.phone:
                    MobileTool.callPhone(context,"4000000000");
                    ServiceDialog.this.dismiss();
                    break;
            }
        }
    };

    /**
     * 检查是否安装了对应包名的应用
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without querying the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // NameNotFoundException means the package is not installed, giving false; a package
            // removed with its data kept counts as not installed.
            context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            // Reaching this line means getApplicationInfo found the package, so it counts as
            // installed.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
