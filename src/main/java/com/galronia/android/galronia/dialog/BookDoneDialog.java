/*
 * Full-width centered notice that shows how many points were earned and closes from its close
 * view. The amount is kept from construction and written into the text only in onCreate, after the
 * layout and its annotated views exist.
 */
package com.galronia.android.galronia.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;

public class BookDoneDialog extends GeekDialog {


    @FindViewById(id = R.id.dialog_done_cont)
    private TextView mDialogDoneCont;

    @FindViewById(id = R.id.dialog_done_close)
    private View mDialogDoneClose;


    /**
     * Inserted as-is between the message's fixed prefix and suffix, e.g. "20" gives 恭喜您！获得20积分.
     */
    private String cont;


    public BookDoneDialog(@NonNull GeekActivity activity,String cont) {
        super(activity);
        this.cont=cont;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MATCH_PARENT width, so the dialog spans the screen.
        setContentView(R.layout.dialog_book_done, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        setAnimations(R.style.DialogAnimCenter);
        // With outside touches disabled, the close view is the dismiss control this class offers.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        mDialogDoneCont.setText("恭喜您！获得"+cont+"积分");
        mDialogDoneClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
