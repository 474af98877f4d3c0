/*
 * Receives WeChat SDK callbacks for login and sharing. onCreate builds and registers the API
 * object, then passes it the launching intent, and the SDK reports the outcome through onResp. A
 * successful login's code is exchanged over HTTP for an access token. The token and openid then
 * fetch the user's profile, which is posted as a sticky EventBus event before the activity
 * finishes. Shares, cancellations and errors show a toast and finish.
 */
package com.lorvavio.hospital.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lorvavio.hospital.entity.WXAccessTokenEntity;
import com.lorvavio.hospital.entity.WXUserInfo;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vise.log.ViseLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private Context mContext;
    private IWXAPI api;


    //微信登录(1)/ 好友分享(2)
    private static final String TAG = "WXEntryActivity";
    /**
     * These values are compared against resp.getType() to tell login responses from share
     * responses.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The same app id is used here, in registerApp and in the token request, so all of them
        // must be kept in step.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        ViseLog.d("------------------------------------");

        try {
            // handleIntent returns false when the intent is not one the SDK accepts, and the
            // activity then closes because it has nothing to deliver.
            boolean ret = api.handleIntent(getIntent(), this);
            if(!ret){
                ViseLog.d("参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            // An exception is only printed, and the activity is left open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result intent to the SDK, so any response in it also reaches onResp.
        api.handleIntent(data, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the new one. The
        // activity then finishes right after dispatching it.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     * @param resp 具体的返回值
     */
    @Override
    public void onResp(BaseResp resp) {
        ViseLog.d(TAG,"onResp:------>");
        ViseLog.d(TAG,"error_code:---->"+resp.errCode);
        //0成功  -2：用户取消  -4：拒绝授权  -6：签名错误  其他：发送返回
        int type = resp.getType();
        // Error codes follow the comment above. -6 is written as a literal for the signature error
        // case. A successful response of any type other than 1 or 2 only reaches the break, with
        // no toast and no finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    //拿到了微信返回的code,立马再去请求access_token
                    String code = ((SendAuth.Resp) resp).code;
                    ViseLog.d(TAG,"code:------>"+code);
                    //用code发get请求获取access_token
                    getAccessToken(code);
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    FancyToast.makeText(this, "微信分享成功", FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A cancelled response of any other type shows a toast with an empty message.
                FancyToast.makeText(this, type == RETURN_MSG_TYPE_LOGIN ? "取消了微信登录" : type == RETURN_MSG_TYPE_SHARE ? "取消了微信分享" : "", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                FancyToast.makeText(this, "拒绝授权微信登录", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                finish();
                break;
            case -6:
                FancyToast.makeText(this, "签名错误", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                finish();
                ViseLog.d( "签名错误");
                break;
            default:
                FancyToast.makeText(this, "发送返回", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                finish();
                break;
        }

    }

    /**
     * Performs the OAuth2 authorization_code exchange: a GET carrying the app id, secret and the
     * one-time code. The callbacks continue the login chain. Neither the error branch nor the
     * null-parse branch finishes the activity.
     */
    private void getAccessToken(String code) {
        OkHttpUtils
                .get()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token")
                .addParams("appid", "YOUR_WECHAT_APP_ID")
                .addParams("secret", "YOUR_WECHAT_APP_SECRET")
                .addParams("code", code)
                .addParams("grant_type", "authorization_code")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        FancyToast.makeText(WXEntryActivity.this, "网络出错!", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        ViseLog.d("请求错误..");
                    }

                    //获取成功
                    @Override
                    public void onResponse(String response, int id) {
                        ViseLog.d("response:"+response);
                        // A null result means the body gave no object, which leads to the failure
                        // toast. Any non-null entity moves on to the profile request, even if its
                        // fields are empty.
                        WXAccessTokenEntity accessTokenEntity = JSON.parseObject(response,WXAccessTokenEntity.class);
                        if (accessTokenEntity != null) {
                            getUserInfo(accessTokenEntity);
                        } else {
                            FancyToast.makeText(WXEntryActivity.this, "微信登录获取信息失败", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        }
                    }
                });
    }

    //获取userInfo的网络请求
    private void getUserInfo(WXAccessTokenEntity entity) {
        OkHttpUtils
                .get()
                .url("https://api.weixin.qq.com/sns/userinfo")
                .addParams("access_token", entity.getAccess_token())
                .addParams("openid", entity.getOpenid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        FancyToast.makeText(WXEntryActivity.this, "网络出错!", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        ViseLog.d("获取错误..");
                    }

                    //根据accessToken和openId拿到了微信用户的信息
                    @Override
                    public void onResponse(String response, int id) {
                        ViseLog.d("userInfo:" + response);
                        //userInfo解析
                        WXUserInfo userInfo = JSON.parseObject(response, WXUserInfo.class);
                        ViseLog.d("微信登录资料已获取，后续未完成");
                        ViseLog.d("userInfo:" + userInfo.getHeadimgurl() + "  " + userInfo.getNickname());
                        //以粘性事件发出微信资料
                        EventBus.getDefault().postSticky(userInfo);
                        finish();
                    }
                });
    }

}
