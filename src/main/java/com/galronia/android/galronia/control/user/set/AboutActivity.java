/*
 * Shows a plain about screen: it sets the header title, then fills the version label with the
 * app's version name from the package manager, prefixed with the product label.
 */
package com.galronia.android.galronia.control.user.set;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;

public class AboutActivity extends BaseActivity{
    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;
    @FindViewById(id = R.id.about_version_tv)
    private TextView version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initListner();
    }

    private void initView() {
        title.setText("关于我们");

    }

    private void initListner() {
        version.setText("DIYA："+getVersion());
    }

    //   获取版本号
    public String getVersion() {
        // Looks up this app's own package. If the lookup throws, the text falls back to the
        // can_not_find_version_name string resource, so the label is never left empty because of a
        // failed lookup.
        String versionText = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            versionText=""+version;
        } catch (Exception e) {
            e.printStackTrace();
            versionText =getString(R.string.can_not_find_version_name);
        }
        return versionText;
    }
}
