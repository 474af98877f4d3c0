/*
 * The constructor does all the work. It sets the given view as content and applies the two cancel
 * flags. Then it pins the window to the bottom and stretches it to full width, skipping that step
 * if getWindow returns null.
 */
package com.lorvavio.hospital.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the given view as a full-width dialog at the bottom of the screen.
 */
public class BottomDialogView extends Dialog {

    public BottomDialogView(Context context, View view, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context);
        setContentView(view);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The width is changed on the window's current attributes and written back, so its
            // other settings are kept.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
