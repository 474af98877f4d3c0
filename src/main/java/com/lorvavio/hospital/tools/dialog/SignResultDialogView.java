/*
 * Announces a sign-in prize in a centered dialog that ignores outside touches and offers three
 * exits. showDialog styles the window, shows it, writes the prize title into the heading and
 * registers this as listener for the close image and the two text buttons. The close image only
 * dismisses; the other two dismiss and then start either the sign-in center or the coupon screen
 * using the stored context.
 */
package com.lorvavio.hospital.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvavio.hospital.DialogCouponAdapter;
import com.lorvavio.hospital.R;
import com.lorvavio.hospital.ui.mine.coupon.CouponActivity;
import com.lorvavio.hospital.ui.singin.PrizeListBean;
import com.lorvavio.hospital.ui.singin.signcenter.SignInCenterActivity;

public class SignResultDialogView extends Dialog implements View.OnClickListener {

    private Context mContext;
    TextView tvTitle, tvToUse, tvToMore;
    DialogCouponAdapter couponAdapter;

    public SignResultDialogView(Context context) {
        super(context);
        setContentView(R.layout.dialog_sign_prize);
        setCanceledOnTouchOutside(false); // 外部点击不取消
        mContext = context;
        tvTitle = findViewById(R.id.tvSignTitle);
        tvToUse = findViewById(R.id.tvToUse);
        tvToMore = findViewById(R.id.tvMore);
        couponAdapter = new DialogCouponAdapter(context);

    }


    /**
     * This constructor binds only tvTitle and creates no adapter; showDialog still wires both
     * buttons because it looks them up by id.
     */
    public SignResultDialogView(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_sign_prize);
        setCanceledOnTouchOutside(false); // 外部点击不取消
        mContext = context;
        tvTitle = findViewById(R.id.tvSignTitle);
    }

    public void showDialog(PrizeListBean prizeListBean) {
        Window window = getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.style_dialog);
        // 设置透明显示背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置窗口对齐方式
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        show();

        initData(prizeListBean);
        findViewById(R.id.tvToUse).setOnClickListener(this);
        findViewById(R.id.tvMore).setOnClickListener(this);
        findViewById(R.id.iv_dialog_shutdown).setOnClickListener(this);
    }

    private void initData(PrizeListBean prizeListBean) {

        // The heading reads congratulations followed by the prize title; a null bean throws here.
        tvTitle.setText("恭喜您获得了" + prizeListBean.getPrizeTitle());

    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_dialog_shutdown) {

            this.dismiss();

        } else if (i == R.id.tvMore) {
            // Both navigation buttons dismiss the dialog before starting their activity, so it is
            // not left open behind the new screen.
            dismiss();
            Intent intent = new Intent();
            intent.setClass(mContext, SignInCenterActivity.class);
            mContext.startActivity(intent);


        } else if (i == R.id.tvToUse) {
            dismiss();
            Intent intent = new Intent();
            intent.setClass(mContext, CouponActivity.class);
            mContext.startActivity(intent);
        }
    }
}
