/*
 * Hosts a customer-service chat screen around a ScrollWebView obtained from
 * QKService.getWebView(), which is moved into this activity's layout. Typed text and picked images
 * are sent by running the page's JavaScript sendMessage function. The page talks back through
 * local broadcasts that close the screen, change the connection state, open an image or URL, or
 * mark the contacts button. The current connection state decides whether back closes the screen at
 * once or asks the page to close through closeEvent(). An emoji pager with page dots and an
 * EmotionInputDetector manage the input area, and a static flag records whether a chat screen is
 * between onCreate and onDestroy.
 */
package com.qk.plugin.customservice.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.customview.EmotionInputDetector;
import com.qk.plugin.customservice.customview.ScrollWebView;
import com.qk.plugin.customservice.service.QKService;
import com.qk.plugin.customservice.utils.ColorUtil;
import com.qk.plugin.customservice.utils.CommonUtils;
import com.qk.plugin.customservice.utils.QKResourceUtil;
import com.qk.plugin.customservice.viewpager.EmotionAdapter;
import com.qk.plugin.customservice.viewpager.GlobalOnItemClickManager;
import com.qk.plugin.photopicker.view.PhotoPickerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 聊天界面
 */
public class ChatActivity extends FragmentActivity  implements View.OnClickListener,
        ScrollWebView.OnScrollChangeListener {

    /**
     * Request codes that onActivityResult uses to tell results apart: 202 for a return from
     * OtherActivity and 201 for the photo picker.
     */
    private static final int BackFromOutPage = 202;
    private static final int PhotoPickerRequestCode = 201;
    /**
     * Connection states. They are compared with QKService.getConnectState() and with the page's
     * "state" broadcast once that string has been parsed by Integer.valueOf.
     */
    private static final int Connecting = 1;
    private static final int ConnectSuccess = 2;
    private static final int ConnectBreak = 3;
    /**
     * Message type strings passed as the second argument of the page's sendMessage call.
     */
    private static final String MessageString = "1";
    private static final String MessagePic = "2";
    private final static int emsNumOfEveryFragment = EmotionAdapter.EMS_OF_EVERY_PAGE;
    /**
     * Static, so isOpen() can be read without an instance. It is set in onCreate and cleared in
     * onDestroy.
     */
    private static boolean isOpen = false;
    /**
     * Set just before a message is produced. launchPhotoPicker sets the picture type so that
     * onActivityResult tags the returned images with it.
     */
    private String msgType;
    private RelativeLayout rlTitleColor;
    /**
     * Starts at ConnectBreak, so back finishes the activity directly until a success state
     * arrives.
     */
    private int connectState = ConnectBreak;
    private LinearLayout webChatLayout;
    private EmotionInputDetector mEmotion;
    private FrameLayout emotionView;
    private ScrollWebView webView;

    private Button btnSend;
    private Button btnBack;
    private TextView txtTitle;
    private LinearLayout llTitle;
    private Button btnUserDetail;
    private ImageView uploadPicButton;
    private RadioButton rbPoint;
    private RadioGroup rgTipPoints;
    private EditText editText;
    private ImageView emotionButton;
    private CustomServiceBean customServiceBean;
    /**
     * Resolved colour resource id of the title bar, forwarded as the "currentColor" extra to
     * UserDetailActivity and PhotoPickerActivity.
     */
    private int curColorId;
    private boolean isShowUploadPhoto;
    /**
     * Kept in a field so unregisterReceiver can remove the same instance in onDestroy.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(QKResourceUtil.getLayoutId(this,"qk_cs_activity_chat"));
        ChatActivity.isOpen = true;
        // The bean and the WebView must be loaded before initViews, because setTitleColor reads
        // the bean and initViews attaches listeners to the WebView and places it in the layout.
        customServiceBean = CustomServiceBean.getFromSharedPreferences(this);
        webView = QKService.getWebView();
        initViews();
        registerReceiver();
        // The link-intercepting client is installed only when the network is available; otherwise
        // the WebView keeps whatever client it already has.
        if (CommonUtils.isNetworkAvailable(this)) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {           //重写 shouldOverrideUrlLoading 方法，使点击链接后不使用其他的浏览器打开。
                    // Every link the page navigates to opens in OtherActivity, and returning true
                    // keeps the chat page itself from navigating away.
                    openUrlOnNewActivity(url);
                    return true;
                }
            });
        }
        // If the service was already connected before this screen opened, no state broadcast would
        // announce it, so the success state is applied here.
        if (QKService.getConnectState() == ChatActivity.ConnectSuccess) {
            changeConnectStatusForAndroid(String.valueOf(ConnectSuccess));
        }
    }

    private void registerReceiver() {
        // The five checks are independent ifs, each keyed on its own action string and reading the
        // extra that matches its handler.
        receiver = new BroadcastReceiver() {
           @Override
           public void onReceive(Context context, Intent intent) {
               String action = intent.getAction();
               if("QK_CS_JS_CLOSE_WINDOW".equals(action)){
                   String msg = intent.getStringExtra("msg");
                   closeWindow(msg);
               }
               if("QK_CS_JS_CONNECT_STATE_CHANGED".equals(action)){
                   // The state extra must parse as an integer, or changeConnectStatusForAndroid
                   // throws NumberFormatException.
                   String msg = intent.getStringExtra("state");
                   changeConnectStatusForAndroid(msg);
               }
               if("QK_CS_JS_OPEN_IMAGE".equals(action)){
                   String msg = intent.getStringExtra("url");
                   openImageForAndroid(msg);
               }
               if("QK_CS_JS_OPEN_URL".equals(action)){
                   String msg = intent.getStringExtra("url");
                   openUrlForAndroid(msg);
               }
               if("QK_CS_JS_SHOW_CLICK_HOT".equals(action)){
                   btnUserDetail.setBackgroundResource(QKResourceUtil.getDrawableId(ChatActivity.this,"qk_cs_contacts_click_hot"));
               }
           }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("QK_CS_JS_CLOSE_WINDOW");
        filter.addAction("QK_CS_JS_CONNECT_STATE_CHANGED");
        filter.addAction("QK_CS_JS_OPEN_IMAGE");
        filter.addAction("QK_CS_JS_OPEN_URL");
        filter.addAction("QK_CS_JS_SHOW_CLICK_HOT");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
    }

    /**
     * Any exception during unregistering is printed and swallowed, so onDestroy still goes on to
     * detach the WebView.
     */
    private void unregisterReceiver() {
        try {
            if(receiver !=null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result comes back under BackFromOutPage, and its "msg" extra is forwarded to the page's
     * endFromOutPage.
     */
    private void openUrlOnNewActivity(String url) {
        Intent intent = new Intent(ChatActivity.this, OtherActivity.class);
        intent.putExtra("load_url", url);
        startActivityForResult(intent, BackFromOutPage);
        overridePendingTransition(QKResourceUtil.getAnimId(this,"qk_cs_in_from_right"), QKResourceUtil.getAnimId(this,"qk_cs_remain"));
    }

    private void initViews() {
        rlTitleColor = findViewById(QKResourceUtil.getID(this,"rl_chat_title"));
        setTitleColor();
        emotionView = findViewById(QKResourceUtil.getID(this,"emotion_layout"));
        webView.setOnScrollChangeListener(this);
        editText = findViewById(QKResourceUtil.getID(this,"edit_text"));
        editText.addTextChangedListener(new SendButtonWatcher());
        emotionButton = findViewById(QKResourceUtil.getID(this,"img_reply_layout_emotion"));
        uploadPicButton = findViewById(QKResourceUtil.getID(this,"img_reply_layout_add"));
        try {
            // Without read-storage permission the upload button is hidden. The catch hides it as
            // well, so any failure of the check also removes the feature.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                uploadPicButton.setVisibility(View.GONE);
                Log.e("qk.cs","上传图片功能已屏蔽，请在设置中开启读写内存权限");
            }
        } catch (Exception e) {
            uploadPicButton.setVisibility(View.GONE);
        }
        uploadPicButton.setOnClickListener(this);
        btnSend = findViewById(QKResourceUtil.getID(this,"btn_send"));
        btnSend.setOnClickListener(this);
        // Built only after emotionView, editText and emotionButton have been looked up, with the
        // WebView as the content view that the detector resizes around.
        mEmotion = EmotionInputDetector.with(this)
                .setEmotionView(emotionView)
                .bindToContent(webView)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .build();
        // Must run after editText is assigned, because the pager attaches emoji clicks to it.
        setUpEmotionViewPager();
        setUpExtendView();
        txtTitle = findViewById(QKResourceUtil.getID(this,"txt_chat_title"));
        llTitle = findViewById(QKResourceUtil.getID(this,"ll_chat_connect"));
        btnUserDetail = findViewById(QKResourceUtil.getID(this,"btn_chat_user_detail"));
        btnUserDetail.setOnClickListener(this);


        btnBack = findViewById(QKResourceUtil.getID(this,"btn_chat_back"));
        btnBack.setOnClickListener(this);
        webChatLayout = findViewById(QKResourceUtil.getID(this,"rl_wb_chat"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // A view can have only one parent, so the shared WebView is detached from any earlier
        // layout first. The cast requires that earlier parent to be a LinearLayout.
        if (webView.getParent() != null)
            ((LinearLayout) webView.getParent()).removeView(webView);
        webChatLayout.addView(webView, lp);
    }

    /**
     * Dark blue is the fallback for any enum value that has no case. The switch needs
     * getMainColor() to be non-null, since switching on a null enum throws.
     */
    private void setTitleColor() {
        ColorUtil curColor = customServiceBean.getMainColor();
        int colorId = QKResourceUtil.getColorId(ChatActivity.this,"qk_cs_dark_blue");
        switch (curColor) {
            case LIGHT_BLUE:
                colorId = QKResourceUtil.getColorId(ChatActivity.this,"qk_cs_light_blue");
                break;
            case DARK_BLUE:
                colorId = QKResourceUtil.getColorId(ChatActivity.this,"qk_cs_dark_blue");
                break;
            case RED:
                colorId = QKResourceUtil.getColorId(ChatActivity.this,"qk_cs_red");
                break;
            case GREEN:
                colorId = QKResourceUtil.getColorId(ChatActivity.this,"qk_cs_green");
                break;
            case BLACK:
                colorId = QKResourceUtil.getColorId(ChatActivity.this,"qk_cs_black");
                break;
            default:
                break;
        }
        curColorId = colorId;
        rlTitleColor.setBackgroundResource(colorId);
    }

    private void setUpEmotionViewPager() {
        // One asset in the emoji folder is excluded, and the page count is the ceiling of the
        // remainder over the per-page count. With 20 per page, 41 assets give 40 emojis and
        // exactly 2 pages, while 42 assets give 41 emojis and 1 + 2 = 3 pages.
        int numOfTotal = CommonUtils.getSizeOfAssetsCertainFolder(ChatActivity.this,EmotionAdapter.EMS_FOLDER)-1;
        int pageCount;
        if(numOfTotal%emsNumOfEveryFragment == 0) {
            pageCount = numOfTotal/emsNumOfEveryFragment;
        }else {
            pageCount = 1 + numOfTotal/emsNumOfEveryFragment;
        }
        final ViewPager viewPager = findViewById(QKResourceUtil.getID(this,"pager"));
        viewPager.setAdapter(new EmotionAdapter(getSupportFragmentManager(), pageCount));
        viewPager.setCurrentItem(0);
        // Routes emoji item clicks into the message field.
        GlobalOnItemClickManager.getInstance().attachToEditText(editText);
        setUpTipPoints(pageCount, viewPager);
    }

    private void setUpExtendView() {
        Button btPic = findViewById(QKResourceUtil.getID(this,"btn_replay_layout_pic"));
        btPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPhotoPicker();
            }
        });
    }

    private void setUpTipPoints(int pageCount, ViewPager viewPager) {
        rgTipPoints = findViewById(QKResourceUtil.getID(this,"rg_reply_layout"));
        // Each dot's id equals its page index, from 0 to pageCount - 1, so
        // rgTipPoints.check(position) in onPageSelected selects the dot for the shown page. Sizes
        // and margins are raw pixels.
        for (int i = 0; i < pageCount; i++) {
            rbPoint = new RadioButton(ChatActivity.this);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(30, 30);
            layoutParams.setMargins(10, 0, 10, 0);
            rbPoint.setLayoutParams(layoutParams);
            rbPoint.setId(i);
            // A transparent button drawable hides the radio circle, so only the selector
            // background shows the checked state.
            rbPoint.setButtonDrawable(getResources().getDrawable(QKResourceUtil.getColorId(ChatActivity.this,"qk_cs_transparent")));
            rbPoint.setBackgroundResource(QKResourceUtil.getDrawableId(ChatActivity.this,"qk_cs_emotion_tip_points_selector"));
            // Dots are not clickable, so they only follow the pager and never drive it.
            rbPoint.setClickable(false);
            // The first dot starts checked to match setCurrentItem(0).
            if (i == 0) {
                rbPoint.setChecked(true);
            } else {
                rbPoint.setChecked(false);
            }
            rgTipPoints.addView(rbPoint);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                rgTipPoints.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the WebView so it pauses and resumes with the screen.
        if (webView!=null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView!=null) {
            webView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The detector gets the back press first. The chat is quit only when the detector does not
        // consume it.
        if (!mEmotion.interceptBackPress()) {
            doJSQuit();
        }
    }

    private void doJSQuit(){
        // When connected, the activity is not finished here. The keyboard and emoji panel are
        // hidden, and after 250 ms the page's closeEvent() runs; the close-window broadcast
        // handler is the path that calls finish.
        if(connectState == ChatActivity.ConnectSuccess){
            if (webView!=null) {
                InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                emotionView.setVisibility(View.GONE);
                //延迟250毫秒发送到聊天界面，给系统缩短键盘动画时间
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //执行JS内函数（无参无返回值的函数可以这么调用，前面加上“javascript:”,后面加上（）即可调用）
                        webView.loadUrl("javascript:closeEvent()");
                    }
                }, 250);
            }
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click, because the view ids come from
        // QKResourceUtil rather than from generated constants.
        if(v.getId() == QKResourceUtil.getID(this,"btn_chat_back")){
            doJSQuit();
        }else if(v.getId() == QKResourceUtil.getID(this,"btn_send")){
            sendTextMsg();
        }else if(v.getId() == QKResourceUtil.getID(this,"img_reply_layout_add")){
            launchPhotoPicker();
        }else if(v.getId() == QKResourceUtil.getID(this,"btn_chat_user_detail")){
            // Resets the highlighted contacts icon that the QK_CS_JS_SHOW_CLICK_HOT broadcast
            // sets.
            btnUserDetail.setBackgroundResource(QKResourceUtil.getDrawableId(ChatActivity.this,"qk_cs_contacts"));
            Intent intent = new Intent(ChatActivity.this,UserDetailActivity.class);
            intent.putExtra("currentColor",curColorId);
            startActivity(intent);
            overridePendingTransition(QKResourceUtil.getAnimId(this,"qk_cs_in_from_right"), QKResourceUtil.getAnimId(this,"qk_cs_remain"));
        }
    }

    private void launchPhotoPicker() {
        // The picture type is stored before the picker opens, because onActivityResult reads
        // msgType when it sends the chosen images.
        msgType = ChatActivity.MessagePic;
        Intent intent = new Intent(ChatActivity.this,PhotoPickerActivity.class);
        intent.putExtra("currentColor",curColorId);
        startActivityForResult(intent, PhotoPickerRequestCode);
        overridePendingTransition(QKResourceUtil.getAnimId(this,"qk_cs_in_from_bottom"), QKResourceUtil.getAnimId(this,"qk_cs_remain"));
    }

    private void sendTextMsg() {
        msgType = ChatActivity.MessageString;
        String str = editText.getText().toString();
        // Blank or whitespace-only input sends nothing and leaves the field unchanged.
        if (TextUtils.isEmpty(str.trim())) {
        } else {
            // The field is cleared before sending, which also turns the send button back to its
            // disabled look through SendButtonWatcher.
            editText.setText("");
            // escape the text so it stays inside the JS string literal
            String escaped = str.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // The backslash replacement runs first, so the backslashes added for quotes and line
            // breaks are not doubled. For example, the input it's becomes
            // sendMessage('it\'s','1',1).
            webView.loadUrl("javascript:sendMessage('" + escaped + "','"+msgType+"',1);");
            // Called only for its side effect on the emotion input state; the boolean it returns
            // is ignored here.
            mEmotion.interceptBackPress();
        }
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // dis is the vertical scroll change. A decrease, such as top going from 500 to 480 (dis
        // -20), or no change closes the panel and keyboard, while scrolling further down leaves
        // them open.
        int dis = top - oldTop;
        //同时关闭表情界面和键盘
        if(dis<=0) {
            InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            emotionView.setVisibility(View.GONE);
        }
    }

    /**
     * 发送图片返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picked path is converted to Base64 and sent in its own sendMessage call, tagged
        // with the msgType that launchPhotoPicker set.
        if (resultCode == RESULT_OK && requestCode ==PhotoPickerRequestCode) {
            if (data!=null) {
                ArrayList<String> photos = data.getStringArrayListExtra("photo_picker_photo_url");
                for (String picPath:photos) {
                    String base64Str = CommonUtils.imgToBase64(picPath);
                    webView.loadUrl("javascript:sendMessage('" + base64Str + "','" + msgType + "',1);");
                }
            }
        }else if (resultCode == RESULT_OK && requestCode == BackFromOutPage) {
            // Passes OtherActivity's "msg" extra to the page, then scrolls by one view height past
            // the current position.
            webView.loadUrl("javascript:endFromOutPage('"+data.getStringExtra("msg")+"')");
            webView.scrollTo(0, webView.getHeight() + webView.getScrollY());//页面回到最底部
        }
    }

    private void changeConnectStatusForAndroid(String msg) {
        // Integer.valueOf throws on a null or non-numeric string. A number other than 1, 2 or 3
        // reaches the default case and leaves connectState unchanged.
        int state = Integer.valueOf(msg);
        switch (state) {
            case Connecting:
                // connectState is written on the calling thread, and only the view updates are
                // posted through runOnUiThread.
                connectState = ChatActivity.Connecting;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtTitle.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case ConnectSuccess:
                connectState = ChatActivity.ConnectSuccess;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtTitle.setText(getResources().getString(QKResourceUtil.getStringId(ChatActivity.this, "qk_cs_connect_success")));
                        txtTitle.setVisibility(View.VISIBLE);
                        llTitle.setVisibility(View.GONE);
                        // One second after showing the success text, the title switches back to
                        // the normal title string resource.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txtTitle.setText(QKResourceUtil.getStringId(ChatActivity.this, "qk_cs_title"));
                            }
                        }, 1000);
                    }
                });

                break;
            case ConnectBreak:
                connectState = ChatActivity.ConnectBreak;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtTitle.setText(getResources().getString(QKResourceUtil.getStringId(ChatActivity.this, "qk_cs_connect_fail")));
                        txtTitle.setVisibility(View.VISIBLE);
                        llTitle.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void openImageForAndroid(final String url) {
        // A URL containing "http" is loaded into the PhotoView by Picasso with a placeholder. Any
        // other non-empty value is treated as Base64 image data and decoded on the calling thread.
        if (null != url && !"".equals(url) && url.length() > 0) {
            final PhotoView photoView = new PhotoView(ChatActivity.this);
            if(url.contains("http")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(ChatActivity.this)
                                .load(url)
                                .placeholder(QKResourceUtil.getDrawableId(ChatActivity.this,"qk_cs_default_pic"))
                                .into(photoView);
                        CommonUtils.showFullScreenPic(ChatActivity.this, photoView);
                    }
                });
            }else{
                photoView.setImageBitmap(CommonUtils.Base64ToBitmap(url));
                CommonUtils.showFullScreenPic(ChatActivity.this, photoView);
            }
        } else {
            Log.e("qk.plugin.CustomService","img url is empty");
        }
    }

    /**
     * The msg argument is not used; any close request simply finishes the activity.
     */
    private void closeWindow(String msg) {
        finish();
    }

    private void openUrlForAndroid(final String url) {
        // Starting an activity and setting its transition are posted to the UI thread through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openUrlOnNewActivity(url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the shared WebView from this activity. The flag is cleared, the receiver
        // removed, the listeners nulled and the client replaced with a plain WebViewClient, so
        // later page events no longer reach this instance. The view is removed from the layout so
        // another screen can add it.
        super.onDestroy();
        ChatActivity.isOpen = false;
        unregisterReceiver();
        webView.setOnScrollChangeListener((ScrollWebView.OnScrollChangeListener) null);
        webView.setOnTouchListener(null);
        webView.setWebViewClient(new WebViewClient());
        webChatLayout.removeView(webView);
    }

    /**
     * Empty implementations required by ScrollWebView.OnScrollChangeListener; only onScrollChanged
     * acts.
     */
    @Override
    public void onPageEnd(int left, int top, int oldLeft, int oldTop) {

    }

    @Override
    public void onPageTop(int left, int top, int oldLeft, int oldTop) {

    }

    /**
     * Switches the send button between clickable and disabled looks depending on whether the field
     * is empty. Only its appearance changes; sendTextMsg still filters out blank text on click.
     */
    class SendButtonWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                btnSend.setBackgroundResource(QKResourceUtil.getDrawableId(ChatActivity.this,"qk_cs_shape_button_reply_button_clickable"));
                btnSend.setTextColor(getResources().getColor(QKResourceUtil.getColorId(ChatActivity.this, "qk_cs_light_white")));
            } else {
                btnSend.setBackgroundResource(QKResourceUtil.getDrawableId(ChatActivity.this,"qk_cs_shape_button_reply_button_unclickable"));
                btnSend.setTextColor(getResources().getColor(QKResourceUtil.getColorId(ChatActivity.this, "qk_cs_reply_button_text_disable")));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Reports the static flag set in onCreate and cleared in onDestroy.
     */
    public static boolean isOpen() {
        return isOpen;
    }
}
