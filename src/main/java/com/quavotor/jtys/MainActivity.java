/*
 * Activity that hosts the game player and connects it to the customer-service plugin. Most public
 * methods call the plugin singleton directly. showCustom instead builds a CustomServiceBean from
 * role data and posts it through a static handler created in onCreate. Lifecycle callbacks forward
 * resume, stop and destroy to the plugin after the superclass runs.
 */
package com.quavotor.jtys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.quicksdk.unity.QuickUnityPlayerproxyActivity;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends QuickUnityPlayerproxyActivity {

    private static final int MSG_SHOW_CUSTOMER_SERVICE = 2001;
    /**
     * Created in onCreate without a Looper argument, so showCustom messages run on the thread that
     * created it.
     */
    private static Handler mHandler;
    /**
     * Most recently created activity, which handleMessage passes to the plugin as the context;
     * null before the first onCreate.
     */
    public static MainActivity instance = null;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SHOW_CUSTOMER_SERVICE) {
                    // msg.obj is the map built in showCustom, and the bean is read back by its
                    // key; a missing key yields null.
                    @SuppressWarnings("unchecked")
                    CustomServiceBean customServiceBean = ((HashMap<String, CustomServiceBean>) msg.obj).get("customServiceBean");
                    QKCustomService.getInstance().showCustomService(MainActivity.instance, customServiceBean);
                }
            }
        };
    }



    /**
     * 跳转游戏内的客服界面
     */
    public void lauchCustomService() {
        CustomServiceBean customServiceBean = new CustomServiceBean();
        QKCustomService.getInstance().launch(this, customServiceBean);
    }

    public void showCustom(String uid,String username,String roleBalance,String roleId,String roleName,String rolePartyName,String roleServerName,String vipLevel){
        // The bean is built on the caller's thread; only the display is deferred to the handler.
        CustomServiceBean customServiceBean = getCustomServiceBean(uid,username,roleBalance,roleId,roleName,rolePartyName,roleServerName,vipLevel);
        // Throws if onCreate has not yet assigned mHandler; sendToTarget delivers the message to
        // its handleMessage.
        Message msg = mHandler.obtainMessage(MSG_SHOW_CUSTOMER_SERVICE);
        // This key must match the one read in handleMessage.
        Map<String, CustomServiceBean> data = new HashMap<String, CustomServiceBean>();
        data.put("customServiceBean", customServiceBean);
        msg.obj = data;
        msg.sendToTarget();
    }
    public void showFloatMenu(){
        QKCustomService.getInstance().showFloatMenu(this);
    }
    public void closeFloatMenu(){
        QKCustomService.getInstance().closeFloatMenu(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each plugin callback runs after the superclass call for the same lifecycle step.
        QKCustomService.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QKCustomService.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QKCustomService.getInstance().onDestroy(this);
    }


    private CustomServiceBean getCustomServiceBean(String uid,String username,String roleBalance,String roleId,String roleName,String rolePartyName,String roleServerName,String vipLevel) {
        CustomServiceBean customServiceBean = new CustomServiceBean();
        customServiceBean.setUid(uid);
        customServiceBean.setUsername(username);
        customServiceBean.setRoleBalance(roleBalance);
        customServiceBean.setRoleId(roleId);
        customServiceBean.setRoleName(roleName);
        customServiceBean.setRolePartyName(rolePartyName);
        customServiceBean.setRoleServerName(roleServerName);
        // The product code comes from getProductCode, so every bean built here carries the same
        // value.
        customServiceBean.setProductCode(getProductCode());
        customServiceBean.setVipLevel(vipLevel);
        return customServiceBean;
    }

    @Override
    public String getProductCode() {
        return "YOUR_PRODUCT_CODE";

    }

    @Override
    public String getProductKey() {
        return "YOUR_PRODUCT_KEY";

    }
}
