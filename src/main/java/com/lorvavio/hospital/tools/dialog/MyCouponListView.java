/*
 * Shows a list of coupons in a centered dialog that ignores outside touches. Either constructor
 * inflates the layout and creates the adapter; showDialog then styles the window, shows it, binds
 * the list through initData and wires the confirm image, which only dismisses the dialog.
 * showDialog must be called for the list to appear.
 */
package com.lorvavio.hospital.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorvavio.hospital.DialogCouponAdapter;
import com.lorvavio.hospital.R;
import com.lorvavio.hospital.entity.CouponListEntity;

import java.util.List;

public class MyCouponListView extends Dialog implements View.OnClickListener {

    private Context mContext;
    RecyclerView recyclerView;
    DialogCouponAdapter couponAdapter;


    public MyCouponListView(Context context) {
        super(context);
        // Setting the content in the constructor lets the RecyclerView be found here, before the
        // dialog is ever shown.
        setContentView(R.layout.dialog_coupon_layout);
        setCanceledOnTouchOutside(false); // 外部点击不取消
        mContext = context;
        recyclerView = findViewById(R.id.dialog_coupon_recv);
        couponAdapter = new DialogCouponAdapter(context);

    }


    public MyCouponListView(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_coupon_layout);
        setCanceledOnTouchOutside(false); // 外部点击不取消
        mContext = context;
        recyclerView = findViewById(R.id.dialog_coupon_recv);
        couponAdapter = new DialogCouponAdapter(context);
    }

    public void showDialog(List<CouponListEntity> couponListEntities) {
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

        // Each call rebinds the layout manager and adapter and hands the new list to the adapter,
        // so showDialog can be called again with a different list.
        initData(couponListEntities);
        findViewById(R.id.dialog_coupon_confirmIv).setOnClickListener(this);
    }

    private void initData(List<CouponListEntity> couponListEntities) {


        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(couponAdapter);
        couponAdapter.notifyData(couponListEntities);

    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the confirm image is registered with this listener, so any other id falls through
        // with no effect.
        if (i == R.id.dialog_coupon_confirmIv) {
            this.dismiss();


        }
    }

}
