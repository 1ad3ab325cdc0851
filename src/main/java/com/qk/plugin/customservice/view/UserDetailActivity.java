/*
 * Shows the saved player fields as plain text under the shared title bar.
 */
package com.qk.plugin.customservice.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.utils.CommonUtils;
import com.qk.plugin.customservice.utils.QKResourceUtil;

/**
 * 玩家资料
 */
public class UserDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(QKResourceUtil.getLayoutId(this, "qk_cs_activity_user_detail"));
        CommonUtils.setUpTitleBar(this);
        CustomServiceBean bean = CustomServiceBean.getFromSharedPreferences(this);
        StringBuilder details = new StringBuilder();
        for (String key : CustomServiceBean.KEYS) {
            // Writes one "key: value" line per KEYS entry, in array order. Unset fields show an
            // empty value, so a bean with only a role name gives lines such as "roleName: hero"
            // and "uid: ".
            details.append(key).append(": ").append(bean.get(key)).append('\n');
        }
        ((TextView) findViewById(QKResourceUtil.getID(this, "txt_user_detail"))).setText(details);
    }
}
