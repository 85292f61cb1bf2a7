/*
 * Wraps the 360 game center Matrix SDK in one shared instance that handles SDK start-up, login,
 * account switching, player-info reporting, quitting and payment. init forwards the host
 * activity's lifecycle to Matrix and starts it. mSDKCallback then marks the SDK as inited. Login
 * and account switch both open the SDK container screen and reply through mLoginCallback, which
 * takes an access token from the reply and passes it to ConfigUtils.loginU9Server; on success the
 * returned extension is parsed into mQihooUserInfo. Payment needs that user info and both static
 * validity flags, builds a QihooPayInfo and a pay Intent, and maps the SDK's error_code reply onto
 * IPayManager results. mActivity, state and the token are mutable fields shared by all these
 * flows, and getQihooPay reads mActivity, so init or doSdkLogin must run before a payment.
 */
package com.elnotra.sdk.qihoosdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnotra.sdk.ExitCallback;
import com.elnotra.sdk.LoginCallback;
import com.elnotra.sdk.LoginResult;
import com.elnotra.sdk.PayParams;
import com.elnotra.sdk.WrapSDK;
import com.elnotra.sdk.data.ErrInfomation;
import com.elnotra.sdk.data.SDKLoginStatus;
import com.elnotra.sdk.iinterface.IActivityListener;
import com.elnotra.sdk.iinterface.IPayManager;
import com.elnotra.sdk.utils.ConfigUtils;
import com.elnotra.sdk.utils.JSONUtils;
import com.elnotra.sdk.utils.Log;
import com.elnotra.sdk.utils.OrientationUtils;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooSDK {

    /**
     * Created on the first getInstance call and then kept in a static field, so every QihooUser
     * and callback works on the same state.
     */
    private static QihooSDK mInstance;

    /**
     * Taken from the latest login reply; when it is null or empty the login stops before the
     * server call.
     */
    private String mAccessToken;
    /**
     * Cleared when a login reply carries a token and filled again only after the server login
     * succeeds, so pay calls made in between fail checkLoginInfo.
     */
    private QihooUserInfo mQihooUserInfo;
    /**
     * Reset to false by doSdkLogin and by every login reply that is not a cancel; checkLoginInfo
     * skips the user-info check only while this is true.
     */
    private boolean mIsInOffline;
    /**
     * Shared by every pay call. A pay reply with code 4010201 or 4009911 sets a flag false. A
     * successful login or pay replies 0, 1, -1 or -2 set both back to true, and doSdkPay stops
     * before opening the pay screen while either is false.
     */
    protected static boolean isAccessTokenValid = true;
    protected static boolean isQTValid = true;
    /**
     * Used for toasts, for the account switch started from mSDKCallback, and for the app name in
     * getQihooPay; init and doSdkLogin overwrite it.
     */
    private Activity mActivity;

    /**
     * Moves from StateDefault (constructor) to StateIniting (init), then StateInited (Matrix
     * callback or failed server login), StateLogin (login screen opened) and StateLogined (server
     * login succeeded).
     */
    private SDKLoginStatus.SDKState state;

    private QihooSDK(){
        state = SDKLoginStatus.SDKState.StateDefault;
    }

    public static QihooSDK getInstance(){
        if(mInstance == null){
            mInstance = new QihooSDK();
        }
        return mInstance;
    }

    /**
     * Empty input only logs, so a fresh login that returns no extension leaves mQihooUserInfo null
     * and later pay calls stop at checkLoginInfo.
     */
    public void setUserInfo(String extansion) {
        if (TextUtils.isEmpty(extansion)){
            Log.e("abch", "qihoo get user info err");
        } else {
            mQihooUserInfo = QihooUserInfo.parseJson(extansion);
        }
    }

    /**
     * Every call marks the SDK inited and reports onResult(1) to WrapSDK, whatever the function
     * code; code 258 also opens the account-switch screen on mActivity.
     */
    private CPCallBackMgr.MatrixCallBack mSDKCallback =
            new CPCallBackMgr.MatrixCallBack() {
                @Override
                public void execute(Context context, int functionCode, String functionParams) {
                    state = SDKLoginStatus.SDKState.StateInited;
                    WrapSDK.getInstance().onResult(1,"360 sdk init success");
                    //切换登录账号
                    if(functionCode==258){
                        doSdkSwitchAccount(mActivity);
                    }
                }
            };

    public void init(final Activity activity) {
        mActivity = activity;

        // Each lifecycle event is forwarded to Matrix with the activity captured here, not with
        // mActivity, even if login later replaces mActivity; onBackPressed only returns false.
        WrapSDK.getInstance().setActivityCallback(new IActivityListener() {
            @Override
            public void onStop() {
                Matrix.onStop(activity);
            }

            @Override
            public void onStart() {
                Matrix.onStart(activity);
            }

            @Override
            public void onResume() {
                Matrix.onResume(activity);
            }

            @Override
            public void onRestart() {
                Matrix.onRestart(activity);
            }

            @Override
            public void onPause() {
                Matrix.onPause(activity);
            }

            @Override
            public void onNewIntent(Intent newIntent) {
                Matrix.onNewIntent(activity, newIntent);
            }

            @Override
            public void onDestroy() {
                Matrix.destroy(activity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Matrix.onActivityResult(activity, requestCode, resultCode, data);
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }
        });

        // Set before setActivity so that a callback run during that call leaves StateInited in
        // place rather than having it overwritten with StateIniting.
        state = SDKLoginStatus.SDKState.StateIniting;
        Matrix.setActivity(mActivity, mSDKCallback, false);
    }

    /**
     * Shared by login and account switch. Every failure, whether a cancel, a missing token or a
     * server rejection, reports onResult(4) and onLoginResult(0, ...), with a toast only when
     * ErrInfomation.SHOW_ERR_INFO is set.
     */
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            if (isCancelLogin(data)) {
                WrapSDK.getInstance().onResult(4,"qihoo sdk login err");
                WrapSDK.getInstance().onLoginResult(0, ConfigUtils.getErrLoginResult("登陆渠道SDK取消"));
                if(ErrInfomation.SHOW_ERR_INFO) {
                    ConfigUtils.showToast(mActivity, "登陆渠道SDK取消");
                }
            } else {
                mIsInOffline = false;
                mQihooUserInfo = null;
                // access token 从登录成功回调的数据中解析
                mAccessToken = parseAccessTokenFromLoginResult(data);
                if (TextUtils.isEmpty(mAccessToken)) {
                    Log.e("abch", "获取用户token失败");
                    WrapSDK.getInstance().onResult(4,"qihoo sdk login err");
                    WrapSDK.getInstance().onLoginResult(0,
                            ConfigUtils.getErrLoginResult("登录渠道账户服务器异常，请重新登陆游戏"));
                    if(ErrInfomation.SHOW_ERR_INFO) {
                        ConfigUtils.showToast(mActivity, "登录账户服务器异常，请重新登陆游戏");
                    }
                } else {

                    // The token and VERSION_INFO go to the server login; only its success branch
                    // fills mQihooUserInfo through setUserInfo.
                    ConfigUtils.loginU9Server(mActivity, mAccessToken, QihooVersion.VERSION_INFO, new LoginCallback() {
                        @Override
                        public void loginU9Success(LoginResult result) {
                            // Clearing both static flags' blocked state here lets pay calls
                            // stopped by an earlier expired-token or QT reply go ahead after a new
                            // login.
                            state = SDKLoginStatus.SDKState.StateLogined;
                            isAccessTokenValid = true;
                            isQTValid = true;
                            WrapSDK.getInstance().onResult(3,"qihoo sdk login success");
                            WrapSDK.getInstance().onLoginResult(1,result);
                            setUserInfo(result.getExtension());
                        }

                        @Override
                        public void loginU9Failure(String reason) {
                            // Falls back to StateInited instead of StateLogined, so the player can
                            // run the login again.
                            state = SDKLoginStatus.SDKState.StateInited;
                            WrapSDK.getInstance().onResult(4,"qihoo sdk login err");
                            WrapSDK.getInstance().onLoginResult(0,ConfigUtils.getErrLoginResult(reason));

                            if(ErrInfomation.SHOW_ERR_INFO) {
                                ConfigUtils.showToast(mActivity, "登录账户服务器异常，请重新登陆游戏");
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * {"errno":-1} and {} both count as a cancel, because optInt defaults to -1; {"errno":0} does
     * not. Unparseable data also returns false, so parseAccessTokenFromLoginResult then yields
     * null and the no-token branch reports the error.
     */
    private boolean isCancelLogin(String data) {
        try {
            JSONObject json = new JSONObject(data);

            int errno = json.optInt("errno", -1);

            if (-1 == errno) {
                return true;
            }
        } catch (Exception e)  {

        }
        return false;
    }

    /**
     * Expects {"data":{"access_token":"..."}}; if the data object or key is missing, getJSONObject
     * or getString throws, and the caught exception leaves the result null.
     */
    private String parseAccessTokenFromLoginResult(String loginRes) {

        String access_token = null;
        try {
            JSONObject jsonQtRes = new JSONObject(loginRes);
            JSONObject jsonData = jsonQtRes.getJSONObject("data");
            access_token = jsonData.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return access_token;
    }

    /**
     * Stores the activity for later toasts and pay info and clears the offline flag before the
     * login screen opens; the reply goes to mLoginCallback.
     */
    public void doSdkLogin(Activity activity) {

        state = SDKLoginStatus.SDKState.StateLogin;

        mActivity = activity;
        mIsInOffline = false;

        Intent intent = new Intent(activity, ContainerActivity.class);

        intent.putExtra("screen_orientation", OrientationUtils.getLandscape(activity));
        // Function code 257 here, as opposed to the 258 used by doSdkSwitchAccount.
        intent.putExtra("function_code", 257);
        intent.putExtra("login_show_close_icon",true);

        Matrix.execute(activity, intent, mLoginCallback);
    }

    /**
     * Unlike doSdkLogin, leaves mActivity and mIsInOffline as they are; the reply is handled by
     * the same mLoginCallback.
     */
    public void doSdkSwitchAccount(Activity activity){
        state = SDKLoginStatus.SDKState.StateLogin;

        Intent intent = new Intent(activity, ContainerActivity.class);

        intent.putExtra("screen_orientation", OrientationUtils.getLandscape(activity));
        intent.putExtra("function_code", 258);
        intent.putExtra("login_show_close_icon",true);

        Matrix.invokeActivity(activity, intent, mLoginCallback);
    }

    public void doSdkQuit(final Activity activity,final ExitCallback callback){
        Bundle bundle = new Bundle();
        //设置360退出界面横竖屏
        bundle.putBoolean("screen_orientation", OrientationUtils.getLandscape(activity));
        //设置界面为退出界面
        bundle.putInt("function_code", 2050);
        //设置退出界面背景
        bundle.putString("ui_background_pictrue", "");

        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtras(bundle);
        // which 0 does nothing. Any other value, including -1 when the key is missing, calls
        // callback.onExit(0). A reply that cannot be parsed is only printed, so onExit is not
        // called.
        IDispatcherCallback quitCallback = new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                try { // 处理用户在退出界面中的选择
                    JSONObject json = new JSONObject(
                            data);
                    int which = json.optInt("which", -1);
                    switch (which) {
                        case 0: // 继续游戏

                            break;
                        default: // 退出游戏
                            callback.onExit(0);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Matrix.invokeActivity(activity, intent,quitCallback);
    }

    /**
     * Copies the game's role JSON onto the key names passed to Matrix.statEventInfo. Name fields
     * go through getDefaultValue so that empty or "default" values become "无", while IDs, level,
     * power and vip are passed as read.
     */
    public void doSdkGetUserInfoByCP(Activity activity,JSONObject json) {
        Log.d("abch", "submit info is " + json);
        HashMap<String , String > eventParams = new HashMap<String, String >();
        String service_id = JSONUtils.getJsonDataSafed(json,"service_id");
        String service_name = JSONUtils.getJsonDataSafed(json,"service_id_name");

        service_name = getDefaultValue(service_name);

        String role_id = JSONUtils.getJsonDataSafed(json,"role_id");
        String role_name = JSONUtils.getJsonDataSafed(json,"role_name");

        role_name = getDefaultValue(role_name);

        String profession_id = JSONUtils.getJsonDataSafed(json,"profession_id");
        String profession_name = JSONUtils.getJsonDataSafed(json,"profession");

        profession_name = getDefaultValue(profession_name);

        String role_level = JSONUtils.getJsonDataSafed(json,"grade");

        String gender = JSONUtils.getJsonDataSafed(json,"gender");
        // Only the exact strings "man" and "female" map to a gender; any other value, including a
        // missing one, becomes "无".
        if("man".equals(gender)){
            gender = "男";
        }else if("female".equals(gender)){
            gender = "女";
        }else{
            gender = "无";
        }

        String power  = JSONUtils.getJsonDataSafed(json,"power");
        String vip =  JSONUtils.getJsonDataSafed(json,"vip");
        String party_name = JSONUtils.getJsonDataSafed(json,"game_sociaty");
        party_name = getDefaultValue(party_name);

        String party_id = JSONUtils.getJsonDataSafed(json,"game_sociaty_id");

        eventParams.put("type", JSONUtils.getJsonDataSafed(json,"sub_type"));//角色操作类型
        eventParams.put("zoneid", service_id);//区服ID
        eventParams.put("zonename", service_name);//区服名称
        eventParams.put("roleid", role_id);//角色ID
        eventParams.put("rolename", role_name);//角色名字
        eventParams.put("professionid", profession_id);//职业id
        eventParams.put("profession", profession_name);//职业名称
        eventParams.put("gender", gender);//角色性别
        eventParams.put("rolelevel", role_level);//角色等级
        eventParams.put("power", power);//战力值
        eventParams.put("vip", vip);//vip等级
        // These fields are not read from the input JSON and always get fixed values.
        eventParams.put("balance", "无");//角色余额

        eventParams.put("partyid", party_id);//帮派ID
        eventParams.put("partyname", party_name);//帮派名称
        eventParams.put("partyroleid", "0");//帮派内角色id
        eventParams.put("partyrolename", "无");//帮派内角色名称
        eventParams.put("friendlist", "无");//游戏好友
        Matrix.statEventInfo(activity.getApplicationContext(), eventParams);
    }

    public void dopay(Activity activity, PayParams params, final IPayManager listener){
        // 1025 is the only function code passed into doSdkPay, and the user info comes from the
        // last successful server login.
        doSdkPay(activity, params, listener, mQihooUserInfo, 1025);
    }

    private void doSdkPay(final Activity activity, final PayParams params, final IPayManager listener, QihooUserInfo usrinfo, int functionCode) {

        // Three gates run in order, and each reports payResult(1, ..., "246") and shows a toast
        // before returning, so the pay screen never opens. For example, a pay call made during
        // server login fails here because mQihooUserInfo is null.
        if (!checkLoginInfo(usrinfo)) {
            listener.payResult(1, "需要重新登陆SDK","246");
            ConfigUtils.showToast(activity, "AccessToken已失效，请重新登录");
            return;
        }
        if (!isAccessTokenValid) {
            listener.payResult(1, "需要重新登陆SDK","246");
            ConfigUtils.showToast(activity, "AccessToken已失效，请重新登录");
            return;
        }
        if (!isQTValid) {
            listener.payResult(1, "需要重新登陆SDK","246");
            ConfigUtils.showToast(activity, "QT已失效，请重新登录");
            return;
        }
        // 先进入SDK支付界面
        QihooPayInfo qihooPayInfo = getQihooPayInfo(params, functionCode);
        Intent intent = getPayIntent(OrientationUtils.getLandscape(activity), qihooPayInfo, functionCode, activity, params);
        // getPayIntent already put function_code in the bundle; this sets it again on the intent.
        intent.putExtra("function_code", functionCode);

        // Maps replies to listener codes: 0 means success, -1 means cancel (2), and everything
        // else means failure (1). Codes 0, 1, -1 and -2 restore both flags; 4010201 and 4009911
        // clear one flag each, so the next doSdkPay stops at its gate. Unknown codes report "支付失败"
        // and leave the flags unchanged.
        IDispatcherCallback payCallback = new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                if (TextUtils.isEmpty(data)) {
                    listener.payResult(1, "qihoo pay fail no data" ,"246");
                    return;
                }

                try {
                    JSONObject jsonRes = new JSONObject(data);
                    int error_code = jsonRes.optInt("error_code");
                    String error_msg = null;

                    switch (error_code) {
                        case 0: // 返回码0：说明用户支付成功
                            isAccessTokenValid = true;
                            isQTValid = true;
                            listener.payResult(0, "qihoo pay success" ,"246");

                            return;
                        case 1: // 返回码1：说明用户支付失败
                            isAccessTokenValid = true;
                            isQTValid = true;
                            error_msg = jsonRes.optString("error_msg");
                            listener.payResult(1, "qihoo pay fail and result is " + error_msg + " err code is " + error_code ,"246");
                            break;
                        case -1: // 返回码-1：说明用户中途取消了支付
                            isAccessTokenValid = true;
                            isQTValid = true;
                            error_msg = jsonRes.optString("error_msg");
                            listener.payResult(2, "qihoo pay cancel and result is " + error_msg + " err code is " + error_code ,"246");
                            break;
                        case -2: // 返回码-2：说明用户支付结果未知
                            isAccessTokenValid = true;
                            isQTValid = true;
                            error_msg = jsonRes.optString("error_msg");
                            listener.payResult(1, "qihoo pay processing and result is " + error_msg + " err code is " + error_code,"246");
                            Log.d("abch", "qihoo pay processing and result is " + error_msg + " err code is " + error_code);
                            break;
                        case 4010201: // access_token已失效
                            isAccessTokenValid = false;

                            listener.payResult(1, "AccessToken已失效，请重新登录" ,"246");
                            Toast.makeText(activity, "AccessToken已失效，请重新登录", Toast.LENGTH_SHORT).show();
                            return;
                        case 4009911: // QT已失效，需要重新登录
                            isQTValid = false;
                            listener.payResult(1, "QT已失效，请重新登录" ,"246");
                            Toast.makeText(activity, "QT已失效，请重新登录", Toast.LENGTH_SHORT).show();

                            return;
                        default:
                            listener.payResult(1, "支付失败" ,"246");
                            return;
                    }
                } catch (JSONException e) {
                    listener.payResult(1, "支付失败" ,"246");
                    Log.e("abch", "qihoo pay fail .......");
                    e.printStackTrace();
                }
            }
        };

        Matrix.invokeActivity(activity, intent, payCallback);
    }

    /**
     * Codes 1025, 1035 and 1036 all build the same info through getQihooPay; any other code
     * returns null.
     */
    protected QihooPayInfo getQihooPayInfo(PayParams params, int functionCode) {

        QihooPayInfo qihooPayInfo = null;
        if (functionCode == 1025) {
            qihooPayInfo = getQihooPay(params);
        }
        if (functionCode == 1036 || functionCode == 1035) {
            qihooPayInfo = getQihooPay(params);
        }
        return qihooPayInfo;
    }

    /**
     * Both qihoo user id and app user id come from the stored user info. qihooId stays null when
     * there is none. Price and exchange rate are turned into strings, and the notify URI is taken
     * from the params' extension.
     */
    private QihooPayInfo getQihooPay(PayParams params) {
        String qihooId = null;

        if (mQihooUserInfo != null) {
            qihooId = mQihooUserInfo.getId();
        }
        QihooPayInfo qihooPayInfo = new QihooPayInfo();
        qihooPayInfo.setQihooUserId(qihooId);

        qihooPayInfo.setMoneyAmount(String.valueOf(params.getPrice()));
        qihooPayInfo.setExchangeRate(String.valueOf(params.getExchangeRate())); // 根据具体的兑换比例

        qihooPayInfo.setProductName(params.getProductName());
        qihooPayInfo.setProductId(params.getProductId());
        qihooPayInfo.setNotifyUri(params.getExtension());
        // The app name is the label of the application that owns mActivity, which is why mActivity
        // must be set before paying.
        qihooPayInfo.setAppName(mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()).toString());
        qihooPayInfo.setAppUserName(mQihooUserInfo.getName());
        qihooPayInfo.setAppUserId(mQihooUserInfo.getId());
        qihooPayInfo.setAppOrderId(params.getOrderId());

        return qihooPayInfo;
    }

    /**
     * Returns false only when the SDK is not offline and info is null or its isValid returns
     * false; while mIsInOffline is true, any info passes, including null.
     */
    private boolean checkLoginInfo(QihooUserInfo info) {
        if (!mIsInOffline) { // 如果非单机版,那么就需要登陆过之后才能操作

            if (info == null || !info.isValid()) {
                Log.e("abch", "需要登录才能执行此操作");
                return false;
            }
        }
        return true;
    }

    /**
     * Product, amount, order and notify fields come from qihooPay, but app_user_name and
     * app_user_id come from params rather than from the ids set in getQihooPay. Server, currency
     * and role fields are copied from params.
     */
    protected Intent getPayIntent(boolean isLandScape, QihooPayInfo qihooPay, int functionCode, Activity activity, PayParams params) {
        Bundle bundle = new Bundle();

        //SDK根据此参数设置横竖屏
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putString("qihoo_user_id", qihooPay.getQihooUserId());
        bundle.putString("amount", qihooPay.getMoneyAmount());
        bundle.putString("product_name", qihooPay.getProductName());
        bundle.putString("product_id", qihooPay.getProductId());
        bundle.putString("notify_uri", qihooPay.getNotifyUri());
        bundle.putString("app_name", qihooPay.getAppName());
        bundle.putString("app_user_name", params.getUserName());
        bundle.putString("app_user_id", params.getUserId());
        bundle.putString("app_ext_1", qihooPay.getAppExt1());
        bundle.putString("app_ext_2", qihooPay.getAppExt2());
        bundle.putString("app_order_id", qihooPay.getAppOrderId());

        bundle.putInt("function_code", functionCode);

        bundle.putInt("PRODUCT_COUNT", params.getBuyNum());//商品购买数量

        bundle.putString("SERVER_ID", params.getServerId());//区服id
        bundle.putString("SERVER_NAME", params.getServerName());//区服名称

        bundle.putInt("EXCHANGE_RATE", params.getExchangeRate()); //货币兑换比率
        bundle.putString("GAMEMONEY_NAME", params.getMoneyName()); //货币名称

        //玩家角色参数
        bundle.putString("ROLE_ID", params.getRoleId()); //角色id
        bundle.putString("ROLE_NAME", params.getRoleName()); //角色名称
        bundle.putInt("ROLE_GRADE", params.getRoleLevel()); //角色等级
        bundle.putInt("ROLE_BALANCE", params.getMoneyLeft()); //角色余额
        bundle.putString("ROLE_VIP", params.getVipLevel()); //vip等级
        bundle.putString("ROLE_USERPARTY", params.getUserParty()); //用户帮派

        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * For example, null and "" become "无", "default" becomes "无", and "S1" is returned unchanged.
     */
    private String getDefaultValue(String value){
        return  TextUtils.isEmpty(value)||"default".equals(value)?"无":value;
    }

}
