/*
 * Exposes app functions to JavaScript running in a WebView: reading the stored user id, token and
 * user details, checking login, sending WeChat shares and opening native screens. Both
 * constructors create an IWXAPI for APP_ID and register it before any share method can run. Login
 * is judged by whether Token holds an empty token, and when it does the login screen is started
 * from the hosting activity. Every navigation method starts its activity from mContext, the
 * activity given at construction.
 */
package com.lorvavio.hospital.ui.mine.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvavio.hospital.R;
import com.lorvavio.hospital.base.auth.Util;
import com.lorvavio.hospital.basic.SharedPreferencesUser;
import com.lorvavio.hospital.basic.Token;
import com.lorvavio.hospital.entity.UserDetailEntity;
import com.lorvavio.hospital.search.historysearch.HistorySearchActivity;
import com.lorvavio.hospital.tools.PreManager;
import com.lorvavio.hospital.tools.dialog.ModifyInfoDialogView;
import com.lorvavio.hospital.tools.webview.BaseWebActivity;
import com.lorvavio.hospital.ui.home.detail.ExpertDetailActivity;
import com.lorvavio.hospital.ui.home.newexpertlist.FreeExpertListActivity;
import com.lorvavio.hospital.ui.home.publishmsg.PublishMsgActivity;
import com.lorvavio.hospital.ui.login.LoginActivity;
import com.pridanix.ktea.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import me.jessyan.autosize.utils.LogUtils;

public class Js2NativeInterface {
    /**
     * The same id is used both to create the WeChat API client and to register the app with it.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI mApi;
    /**
     * The hosting activity, used as the context for toasts, intents, resources and Glide, and
     * finished by exit().
     */
    private AppCompatActivity mContext;

    public Js2NativeInterface(BaseWebActivity context) {
        mContext = context;
        mApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        mApi.registerApp(APP_ID);
    }

    public Js2NativeInterface(BaseActivity context) {
        mContext = context;
        mApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        mApi.registerApp(APP_ID);
    }


    @JavascriptInterface
    public void toast(String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void log(String s) {
        Log.i("http", "jsNetLog: " + s);
    }

    @JavascriptInterface
    public void exit() {
        mContext.finish();
    }

    /*获取userId*/
    @JavascriptInterface
    public String getUserId() {
        // Read straight from PreManager with no login check; getUserIdWithLoginCheck adds that
        // check.
        String userId = PreManager.instance().getString("userId");
        Log.i("jsUserId", userId);
        return userId;
    }

    /*获取userId，未登录时跳转登录页*/
    @JavascriptInterface
    public String getUserIdWithLoginCheck() {
        String userId = PreManager.instance().getString("userId");
        Log.i("jsUserId", userId);
        // Login is judged by the token, not by the user id. With an empty token, the login screen
        // opens and an empty string is returned even when a stored user id exists.
        if (Token.INSTANCE.getToken().isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            userId = "";
        }
        return userId;
    }

    /*获取token*/
    @JavascriptInterface
    public String getToken() {
        return Token.INSTANCE.getToken();
    }

    /*是否登录*/
    @JavascriptInterface
    public boolean checkLogin() {
        // Opening LoginActivity is a side effect of the check, so a false result also means the
        // login screen has just been started.
        if (Token.INSTANCE.getToken().isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            LogUtils.d("checkLoginfalse");
            return false;
        } else {
            LogUtils.d("checkLogintrue");
            return true;
        }
    }

    /*获取userDetail详情*/
    @JavascriptInterface
    public String getUserDetail() {
        // Serializes the cached UserDetailEntity with fastjson so the page receives it as a JSON
        // string.
        return JSON.toJSONString(SharedPreferencesUser.getInstance().getUser(mContext));
    }

    /*--------------     分享文字，图文*/
    /*html自定分享，可选微信好友、朋友圈*/
    @JavascriptInterface
    public void sendToWeiXin(String title, String url, String description, int request) {
        // Shares a web page link with the app logo as its thumbnail; request is passed through
        // unchanged as the WeChat scene.
        WXWebpageObject localWXMediaMessage = new WXWebpageObject();
        localWXMediaMessage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
        msg.title = title;
        msg.description = description;
        Bitmap localObject = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_logo);
        msg.thumbData = Util.bmpToByteArray(localObject, true);

        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        // Every share request in this class uses this same fixed transaction string.
        localReq.transaction = "supplier";
        localReq.message = msg;
        localReq.scene = request;
        mApi.sendReq(localReq);
    }

    /*html自定分享，可选微信好友、朋友圈*/
    @JavascriptInterface
    public void sendToWeiXin(String title, String url, String description, String imageUrl, int request) {
        WXWebpageObject localWXMediaMessage = new WXWebpageObject();
        localWXMediaMessage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
        msg.title = title;
        msg.description = description;
        try {
            // The image is downloaded with a blocking stream on the calling thread before the
            // request is built.
            URL localURL = new URL(imageUrl);
            InputStream in = localURL.openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Scaled to 120x150, and this one thumbnail sets both thumbData and the message's
            // thumb image.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            // 设置缩略图
            msg.setThumbImage(thumb);
            // Only the full-size download is recycled, after the thumbnail has been made from it.
            bitmap.recycle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "supplier";
            req.message = msg;
            req.scene = request;
            mApi.sendReq(req);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*图片分享，可选微信好友、朋友圈*/
    @JavascriptInterface
    public void sendToWeiXin(int request, Bitmap bmp) {
        // Sends the bitmap itself as an image message, with a 50x50 scaled copy as the thumbnail.
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        Bitmap thumbImage = Bitmap.createScaledBitmap(bmp, 50, 50, true);
        msg.thumbData = Util.bmpToByteArray(thumbImage, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "supplier";
        req.message = msg;
        req.scene = request;
        mApi.sendReq(req);
    }

    /*网络图片分享，可选微信好友、朋友圈*/
    @JavascriptInterface
    public void sendToWeiXin4Url(int request, String url) {
        // Glide loads the URL asynchronously, and the share is built and sent only inside
        // onResourceReady; if the load fails, no request is sent.
        Glide.with(mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bmp, @Nullable Transition<? super Bitmap> transition) {
                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage(imgObj);
                Bitmap thumbImage = Bitmap.createScaledBitmap(bmp, 50, 50, true);
                msg.thumbData = Util.bmpToByteArray(thumbImage, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "supplier";
                req.message = msg;
                req.scene = request;
                mApi.sendReq(req);
            }
        });
    }

    @JavascriptInterface
    public void intent2ExpertDetail(int id) {
        Log.i(Js2NativeInterface.class.getName(), "intent2ExpertDetail: id是" + id);
        Intent intent = new Intent();
        intent.setClass(mContext, ExpertDetailActivity.class);
        intent.putExtra("id", id);
        // This overload always opens the expert as free, with isFree set to 1.
        intent.putExtra("isFree", 1);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void intent2ExpertDetail(String id, int isFree) {
        Intent intent = new Intent();
        intent.setClass(mContext, ExpertDetailActivity.class);
        // The id arrives as a string and is parsed here, so a non-numeric id throws
        // NumberFormatException before the screen opens.
        intent.putExtra("id", Integer.parseInt(id));
        intent.putExtra("isFree", isFree);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void intent2FreeExpert() {
        Intent intent = new Intent();
        intent.setClass(mContext, FreeExpertListActivity.class);
        // isFree here is a boolean extra, unlike the int isFree passed to ExpertDetailActivity.
        intent.putExtra("isFree", true);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void intent2SearchExpert() {
        Intent intent = new Intent();
        intent.setClass(mContext, HistorySearchActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void intent2PublishMsg(int requestCode) {
        UserDetailEntity user = SharedPreferencesUser.getInstance().getUser(mContext);
        //实名状态为0或2时不能发布，弹出完善信息对话框
        if (!(user.getIsReal() == 2) && !(user.getIsReal() == 0)) {
            Intent intent = new Intent();
            intent.setClass(mContext, PublishMsgActivity.class);
            // requestCode is only forwarded as the type extra; the activity is started without
            // asking for a result.
            intent.putExtra("type", requestCode);
            mContext.startActivity(intent);
        } else {
            ModifyInfoDialogView mineAlterDialogView = new ModifyInfoDialogView(mContext);
            mineAlterDialogView.showDialog();
        }
    }

}
