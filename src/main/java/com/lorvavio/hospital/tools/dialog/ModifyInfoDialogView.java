/*
 * The constructor loads dialog_modify_info and keeps outside taps from closing the dialog.
 * showDialog then styles the window, shows it and wires the two buttons to onClick, so calling
 * plain show() leaves the buttons without a listener. Cancel only dismisses; confirm dismisses and
 * starts UserIdentificationActivity from the context given at creation.
 */
package com.lorvavio.hospital.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorvavio.hospital.R;
import com.lorvavio.hospital.ocr.UserIdentificationActivity;

/**
 * Asks the user to complete their real-name details before going on; its confirm button closes the
 * dialog and opens the ID card check.
 */
public class ModifyInfoDialogView extends Dialog implements View.OnClickListener {

    /**
     * Held so that confirm can start the identification screen after the dialog itself is
     * dismissed.
     */
    private Context mContext;

    public ModifyInfoDialogView(Context context) {
        super(context);
        setContentView(R.layout.dialog_modify_info);
        setCanceledOnTouchOutside(false); // 外部点击不取消
        mContext = context;
    }

    public void showDialog() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        show();

        findViewById(R.id.tv_modify_info_cancel).setOnClickListener(this);
        findViewById(R.id.tv_modify_info_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_modify_info_cancel) {
            dismiss();
        } else if (i == R.id.tv_modify_info_confirm) {
            dismiss();
            Intent intent = new Intent();
            intent.setClass(mContext, UserIdentificationActivity.class);
            mContext.startActivity(intent);
        }
    }
}
