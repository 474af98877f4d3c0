/*
 * Builds a centered dialog around a caller-supplied layout that shows a privacy notice with two
 * tappable agreement titles. Construction just records the view and cancel flags, and all setup
 * happens in onCreate: window styling, then a SpannableString in which each title gets a color
 * span and a ClickableSpan over the same range. Tapping a title starts AnotherWebActivity with an
 * id extra taken from Config and a type extra of agreement; the supplied layout must hold the
 * dialog_protocl_content_tv TextView.
 */
package com.lorvavio.hospital.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvavio.hospital.R;
import com.lorvavio.hospital.base.Config;
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity;

/**
 * Title:      自定义Dialog类
 */

public class ProtocolDialogView extends Dialog {
    private Context context;
    private View view;
    private boolean iscancelable; //是否可以取消
    private boolean isBackCancelable; //点击布局其他地方是否可以取消

    public ProtocolDialogView(Context context, View view, boolean iscancelable, boolean isBackCancelable) {
        // The MyDialog theme is applied here at construction, before onCreate runs.
        super(context, R.style.MyDialog); //这里使用自定义style
        this.context = context;
        this.view = view;
        this.iscancelable = iscancelable;
        this.isBackCancelable = isBackCancelable;
    }

    /**
     * 初始化Dialog
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);        //设置布局
        // iscancelable controls the back key; isBackCancelable, on the next line, controls touches
        // outside the window.
        setCancelable(iscancelable);      //设置是否可以取消，点击Bcak键
        setCanceledOnTouchOutside(isBackCancelable);  //点击其他任务，是否可以取消
        Window window = getWindow();
        //设置窗口对齐方式
        window.setGravity(Gravity.CENTER);
        //设置透明显示背景
        window.setBackgroundDrawableResource(android.R.color.transparent);

        String privacyTip = "　　欢迎使用慧医App，在您使用期间需要连接数据网络或者WLAN网络，产生的流量费用请咨询当地运营商。您可以使用慧医App的专家咨询、商机广场、活动广场、服务广场、案例展馆、共享商城等功能。慧医App所采集的信息用于为您提供优质的服务体验，控制业务风险，保障您的个人信息、资金安全，请在使用前仔细阅读";
        String protocol = "《用户协议》";
        String strip = "与";
        String secret = "《隐私政策》";
        String secretMore = "条款，同意后开启我们的服务。";
        StringBuilder sb = new StringBuilder();
        sb.append(privacyTip).append(protocol).append(strip).append(secret).append(secretMore);

        final String content = sb.toString();


        SpannableString spannableString = new SpannableString(content);
        // Offsets come from indexOf on the joined text: startUser is where 《用户协议》 begins and
        // endUser is the first 与, which follows it directly, so the range covers exactly the
        // title. A 与 placed anywhere in privacyTip would move endUser ahead of startUser.
        int startUser = content.indexOf(protocol);
        int endUser = content.indexOf(strip);
        int startSecret = content.indexOf(secret);
        int endSecret = content.indexOf("条款");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF0C00")), startUser, endUser, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF0C00")), startSecret, endSecret, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置点击
        ClickableSpan secretClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                // The target class is resolved with the dialog's context, but the activity is
                // started from the tapped widget's context.
                intent.setClass(context, AnotherWebActivity.class);
                intent.putExtra("id", Config.SECRET_AGREEMENT);
                intent.putExtra("type", "agreement");
                widget.getContext().startActivity(intent);
            }
        };
        ClickableSpan userClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, AnotherWebActivity.class);
                intent.putExtra("id", Config.USER_AGREEMENT);
                intent.putExtra("type", "agreement");
                widget.getContext().startActivity(intent);
            }
        };
        // Click spans reuse the ranges of the color spans, so the colored text is exactly the
        // tappable text.
        spannableString.setSpan(userClick, startUser, endUser, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(secretClick, startSecret, endSecret, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) findViewById(R.id.dialog_protocl_content_tv);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
