/*
 * Displays sign-in rules loaded from a web page in a WebView inside a centered dialog that ignores
 * outside touches. Both constructors set the layout and start loading the page at once, so loading
 * begins before showDialog; showDialog only styles the window, shows it and wires the close image
 * to dismiss.
 */
package com.lorvavio.hospital.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvavio.hospital.R;

public class SignRuleDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    WebView webView;

    public SignRuleDialog(Context context) {
        super(context);
        LayoutInflater inflater = getLayoutInflater();
        // Inflating by hand gives a View whose WebView can be found and loaded before it is set as
        // the content.
        View view = inflater.inflate(R.layout.dialog_sign_rule, null);
        WebView webView = view.findViewById(R.id.sign_webview);
        // Setting a WebViewClient keeps page navigation inside this WebView instead of handing
        // links to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://www.signapp.example/signRules.html");

        setContentView(view);
        setCanceledOnTouchOutside(false); // 外部点击不取消
        mContext = context;

    }


    public SignRuleDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This constructor sets the layout by id, then loads the rules page into its WebView.
        setContentView(R.layout.dialog_sign_rule);
        WebView webView = (WebView) findViewById(R.id.sign_webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://www.signapp.example/signRules.html");
        setCanceledOnTouchOutside(false); // 外部点击不取消
        mContext = context;

    }

    public void showDialog() {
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

        // The close image is looked up after show(), from the layout set in the constructor.
        findViewById(R.id.iv_dialog_shutdown).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_dialog_shutdown) {

            this.dismiss();

        }
    }
}
