/*
 * Drives the profile editor end to end under Robolectric. A freshly created user goes through the
 * person tab to UserInfoActivity, replaces the avatar, and then edits nickname, sex, birthday and
 * signature through dialogs before saving. Each edit is checked on screen as soon as its dialog
 * closes. After saving, the stored values are read back from UserCache, and MainActivity is handed
 * the editor's result so it shows the new name and signature. Two helpers search a dialog's view
 * tree and fill the text dialog that the name and signature rows open.
 */
package com.galronia.android.galronia.control.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.photoview.PhotoActivity;
import com.eldetec.android.photoview.entity.Photo;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.galronia.android.galronia.TestSupport.next;
import static com.galronia.android.galronia.TestSupport.text;
import static com.galronia.android.galronia.TestSupport.toast;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Depth-first search from root that returns the first view of the given type whose text equals
     * text, or any view of that type when text is null. A view that is not a TextView can only
     * match when text is null. Returns null when nothing matches, so callers that dereference the
     * result fail with NullPointerException instead of a clear message.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // The loop condition rechecks instanceof on every pass, so a leaf view ends the search
        // without casting it.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Always acts on the most recently shown dialog, so it must run right after the row click that
     * opened the edit dialog. After a refused entry, the retry types into that same dialog as long
     * as it is still the latest.
     */
    private static void write(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText(content);
        dialog.findViewById(R.id.dialog_change_confirm).performClick();
    }

    @Test
    public void editProfile() throws Exception {
        TestSupport.newUser("abcd1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_person_rb).performClick();
        main.findViewById(R.id.set_user_info).performClick();
        Intent toInfo = next(main, UserInfoActivity.class);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, toInfo).setup().get();

        // The avatar row opens a chooser dialog, and its photo entry starts PhotoActivity; that
        // activity's result is simulated below.
        info.findViewById(R.id.userinfo_head_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_photo).performClick();
        Intent toPhoto = next(info, PhotoActivity.class);
        // A real 64x64 PNG is written to disk so the activity has an actual file to work with. It
        // is returned under the "PHOTO" extra as a Photo wrapping the file's path.
        File picture = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(info).receiveResult(toPhoto, Activity.RESULT_OK, new Intent().putExtra("PHOTO", new Photo(picture.getPath())));
        View pct = info.findViewById(R.id.pct);
        // Editing continues only after the pct view is GONE, so the avatar work triggered by the
        // result has ended. Its outcome is checked through the stored avatar URL at the end.
        waitFor(() -> pct.getVisibility() == View.GONE);

        info.findViewById(R.id.userinfo_name_rl).performClick();
        // A single space counts as an empty nickname, so it is refused with a toast and the next
        // write retries.
        write(" ");
        toast("请输入昵称");
        write("书香");
        assertEquals("书香", text(info, R.id.userinfo_name_tv));
        info.findViewById(R.id.userinfo_sex_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_change_female).performClick();
        assertEquals("女", text(info, R.id.userinfo_sex_tv));
        info.findViewById(R.id.userinfo_birthday_rl).performClick();
        View date = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // DatePicker months are zero-based, so (1990, 0, 5) is 5 January 1990. The row shows it
        // without zero padding as "1990-1-5".
        find(date, DatePicker.class, null).updateDate(1990, 0, 5);
        find(date, TextView.class, "确定").performClick();
        assertEquals("1990-1-5", text(info, R.id.userinfo_birthday_tv));
        info.findViewById(R.id.userinfo_sign_rl).performClick();
        write(" ");
        toast("请输入个性签名");
        write("爱读书");
        assertEquals("爱读书", text(info, R.id.userinfo_sign_tv));

        // The title bar's right text saves all edits in one go; on success the activity finishes.
        info.findViewById(R.id.title_right_tv).performClick();
        toast("修改成功");
        assertTrue(info.isFinishing());
        User user = UserCache.getUser();
        assertEquals("女", user.getSex());
        assertEquals("1990-1-5", user.getBirthday());
        // The stored avatar must start with the upload location prefix. The message argument
        // prints the actual value when this fails.
        assertTrue(user.getAvatar(), user.getAvatar().startsWith("http://img-oss.shop.example/user/avatarurl/"));
        // MainActivity refreshes name and signature only after it receives the editor's RESULT_OK,
        // simulated here with no data Intent.
        shadowOf(main).receiveResult(toInfo, Activity.RESULT_OK, null);
        assertEquals("书香", text(main, R.id.user_name));
        assertEquals("爱读书", text(main, R.id.user_sign));
    }
}
