/*
 * Robolectric tests that drive the app the way the launcher and the game's scripts do, then check
 * the plugin's screens. openChat follows the real start order: it saves a bean through
 * QKCustomService, runs QKService from the intent that call queued, and builds ChatActivity from
 * the next started activity, so each check sees the page already loaded. The page's side is played
 * by reading the WebView's last loaded URL for calls into the page, and by calling the registered
 * JsInterface for calls out of it. Those calls arrive as broadcasts, so each is followed by a
 * looper idle before asserting.
 */
package com.quavotor.jtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.qk.plugin.customservice.service.QKService;
import com.qk.plugin.customservice.utils.ColorUtil;
import com.qk.plugin.customservice.view.ChatActivity;
import com.qk.plugin.customservice.view.OtherActivity;
import com.qk.plugin.customservice.view.UserDetailActivity;
import com.qk.plugin.photopicker.view.PhotoPickerActivity;
import com.quicksdk.QuickSdkSplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The app as the launcher and the game's scripts drive it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private ServiceController<QKService> service;
    private ActivityController<ChatActivity> chat;

    /** As the game opens it. */
    private void openChat() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CustomServiceBean bean = new CustomServiceBean();
        bean.setRoleName("hero");
        bean.setMainColor(ColorUtil.RED);
        QKCustomService.getInstance().showCustomService(Robolectric.setupActivity(MainActivity.class), bean);
        // startCommand runs onStartCommand, which loads the chat URL built from the bean just
        // saved.
        service = Robolectric.buildService(QKService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // open checks that the activity the app asked for is ChatActivity before building it.
        chat = open(ChatActivity.class).setup();
    }

    @After
    public void closeChat() {
        if (chat != null) {
            // Destroying the service destroys and clears its static WebView, so tests do not share
            // one.
            chat.pause().stop().destroy();
            service.destroy();
        }
    }

    /**
     * Fails unless the intent targets the expected class, and returns it so calls can chain.
     */
    private Intent started(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <A extends Activity> ActivityController<A> open(Class<A> type) {
        return Robolectric.buildActivity(type, started(type, shadowOf(app).getNextStartedActivity()));
    }

    private ViewGroup content() {
        return MainActivity.instance.findViewById(android.R.id.content);
    }

    /**
     * Passes the finished screen's result code and data to the chat as an activity result, using
     * the screen's own intent as the request.
     */
    private void returnToChat(Activity screen) {
        shadowOf(chat.get()).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private <T extends View> T view(int id) {
        return chat.get().findViewById(id);
    }

    private int titleColor(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * Calls from the app into the page are loaded as javascript: URLs, so the last loaded URL is
     * the latest such call.
     */
    private String lastPageCall() {
        return shadowOf(QKService.getWebView()).getLastLoadedUrl();
    }

    /**
     * Returns the object registered under qkcs; the tests call it in place of the page's own
     * script.
     */
    private QKService.JsInterface page() {
        return (QKService.JsInterface) shadowOf(QKService.getWebView()).getJavascriptInterface("qkcs");
    }

    @Test
    public void launcherShowsSplashThenOpensMainActivity() {
        assertTrue(app instanceof GameApplication);
        // The launch intent must resolve to SplashActivity. After SPLASH_MILLIS of looper time,
        // the splash is expected to start MainActivity and finish, and MainActivity.instance
        // should point at the created activity.
        Intent launch = started(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        looper.idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        Intent main = started(MainActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertEquals(Robolectric.buildActivity(MainActivity.class, main).setup().get(), MainActivity.instance);
    }

    @Test
    public void showCustomStoresPlayerAndLoadsHisChatPage() throws InterruptedException {
        Robolectric.setupActivity(MainActivity.class);
        // Runs showCustom off the main thread, as a game script would. join waits for it, and idle
        // then runs whatever it posted to the main thread.
        Thread script = new Thread(() -> MainActivity.instance.showCustom("u1", "tom & jerry", "99", "r7", "hero", "party", "s2", "5"));
        script.start();
        script.join();
        looper.idle();
        CustomServiceBean saved = CustomServiceBean.getFromSharedPreferences(app);
        // The ampersand must survive saving. The expected productCode is a fixed value, not one of
        // the eight argument strings.
        assertEquals("tom & jerry", saved.get("username"));
        assertEquals("YOUR_PRODUCT_CODE", saved.get("productCode"));
        started(ChatActivity.class, shadowOf(app).getNextStartedActivity());

        Robolectric.buildService(QKService.class, started(QKService.class, shadowOf(app).getNextStartedService())).create().startCommand(0, 1);
        Uri page = Uri.parse(shadowOf(QKService.getWebView()).getLastLoadedUrl());
        // Every saved field must come back unchanged from the page URL's decoded query string.
        for (String key : CustomServiceBean.KEYS) {
            assertEquals(saved.get(key), page.getQueryParameter(key));
        }
    }

    @Test
    public void lauchCustomServiceOpensChat() {
        Robolectric.setupActivity(MainActivity.class).lauchCustomService();
        started(ChatActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void floatMenuShowsOnceOpensChatAndCloses() {
        Robolectric.setupActivity(MainActivity.class).showFloatMenu();
        // The second call reuses the button, so the content holds its original child plus one
        // button.
        MainActivity.instance.showFloatMenu();
        assertEquals(2, content().getChildCount());
        // Clicking reloads the saved bean and starts the chat again.
        content().getChildAt(1).performClick();
        started(ChatActivity.class, shadowOf(app).getNextStartedActivity());
        MainActivity.instance.closeFloatMenu();
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void lifecycleHidesRestoresAndRemovesFloatMenu() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.instance.showFloatMenu();
        View button = content().getChildAt(1);
        // Stopping hides the button, resuming shows it again because the open flag stays set, and
        // destroying removes it and stops QKService.
        game.pause().stop();
        assertEquals(View.GONE, button.getVisibility());
        game.restart().start().resume();
        assertEquals(View.VISIBLE, button.getVisibility());
        game.pause().stop().destroy();
        assertNull(button.getParent());
        started(QKService.class, shadowOf(app).getNextStoppedService());
    }

    @Test
    public void opensWithBeanColourWebViewAndEmotionPages() {
        openChat();
        // The bean's RED choice must reach the chat title bar, and the chat shows the service's
        // shared WebView inside its own layout.
        assertEquals(app.getColor(R.color.qk_cs_red), titleColor(chat.get(), R.id.rl_chat_title));
        assertEquals(view(R.id.rl_wb_chat), QKService.getWebView().getParent());
        // Two emotion pages and two reply-row children are expected.
        assertEquals(2, ((ViewPager) view(R.id.pager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) view(R.id.rg_reply_layout)).getChildCount());
    }

    @Test
    public void sendsEscapedTextAndNeverBlankText() {
        openChat();
        EditText box = view(R.id.edit_text);
        TextView send = view(R.id.btn_send);
        box.setText("it's \\ ok");
        // Once there is text, the send button is expected in the light white colour.
        assertEquals(app.getColor(R.color.qk_cs_light_white), send.getCurrentTextColor());
        send.performClick();
        // The quote and backslash are escaped for a single-quoted JavaScript string. Text goes
        // with '1', while the picture test expects '2'. The box is cleared after sending.
        String sent = "javascript:sendMessage('it\\'s \\\\ ok','1',1);";
        assertEquals(sent, lastPageCall());
        assertEquals("", box.getText().toString());

        box.setText("  ");
        send.performClick();
        // Whitespace-only text is not sent, so the last page call is unchanged.
        assertEquals(sent, lastPageCall());
    }

    @Test
    public void emotionsGoIntoTheBoxAndBackClosesThePanelFirst() {
        openChat();
        View panel = view(R.id.emotion_layout);
        view(R.id.img_reply_layout_emotion).performClick();
        looper.idle();
        GridView firstPage = (GridView) ((ViewPager) view(R.id.pager)).getChildAt(0);
        // Twenty emotions plus the delete key.
        assertEquals(21, firstPage.getCount());
        EditText box = view(R.id.edit_text);
        box.setText("hi");
        box.setSelection(2);
        // Cell 0 inserts its name at the cursor; cell 20, the delete key, then removes the closing
        // bracket before the cursor.
        firstPage.performItemClick(null, 0, 0);
        assertEquals("hi[e01]", box.getText().toString());
        firstPage.performItemClick(null, 20, 20);
        assertEquals("hi[e01", box.getText().toString());

        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first back press only closes the panel, and the chat stays open.
        chat.get().onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(!chat.get().isFinishing());
    }

    @Test
    public void backWhenConnectedRunsCloseEventElseCloses() {
        openChat();
        // In state 2, back is expected to call closeEvent on the page after a short delay instead
        // of closing. In state 3, back finishes the chat.
        page().changeConnectStatusForAndroid("2");
        looper.idle();
        chat.get().onBackPressed();
        looper.idleFor(Duration.ofMillis(250));
        assertEquals("javascript:closeEvent()", lastPageCall());
        assertTrue(!chat.get().isFinishing());

        page().changeConnectStatusForAndroid("3");
        looper.idle();
        chat.get().onBackPressed();
        assertTrue(chat.get().isFinishing());
    }

    @Test
    public void pageCallsChangeTheScreen() {
        openChat();
        TextView title = view(R.id.txt_chat_title);
        // States 1, 2 and 3 are expected to show the connecting bar, the success title and the
        // failure title.
        page().changeConnectStatusForAndroid("1");
        looper.idle();
        assertEquals(View.VISIBLE, view(R.id.ll_chat_connect).getVisibility());
        page().changeConnectStatusForAndroid("2");
        looper.idle();
        assertEquals(app.getString(R.string.qk_cs_connect_success), title.getText().toString());
        page().changeConnectStatusForAndroid("3");
        looper.idle();
        assertEquals(app.getString(R.string.qk_cs_connect_fail), title.getText().toString());

        // showClickHot swaps the contacts button to its highlighted image.
        page().showClickHot();
        looper.idle();
        assertEquals(R.drawable.qk_cs_contacts_click_hot, shadowOf(view(R.id.btn_chat_user_detail).getBackground()).getCreatedFromResId());

        // An image from the page opens in the full-screen dialog.
        page().openImageForAndroid("cGljdHVyZQ==");
        looper.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A link opens OtherActivity; leaving it reports the final URL back to the page through
        // endFromOutPage.
        page().openUrlForAndroid("http://localhost/faq");
        looper.idle();
        OtherActivity other = open(OtherActivity.class).setup().get();
        assertEquals("http://localhost/faq", shadowOf((WebView) other.findViewById(R.id.wb_other)).getLastLoadedUrl());
        other.findViewById(R.id.btn_title_back).performClick();
        returnToChat(other);
        assertEquals("javascript:endFromOutPage('http://localhost/faq')", lastPageCall());

        // A system-wide broadcast with the close action must not close the chat; only the page's
        // local broadcast does.
        app.sendBroadcast(new Intent("QK_CS_JS_CLOSE_WINDOW"));
        looper.idle();
        assertTrue(!chat.get().isFinishing());
        page().closeWindow("bye");
        looper.idle();
        assertTrue(chat.get().isFinishing());
    }

    @Test
    public void contactsButtonShowsThePlayerInTheChatColour() {
        openChat();
        // The contacts button opens the player details, which list the bean's role name under a
        // title in the chat's red.
        view(R.id.btn_chat_user_detail).performClick();
        UserDetailActivity detail = open(UserDetailActivity.class).setup().get();
        String details = ((TextView) detail.findViewById(R.id.txt_user_detail)).getText().toString();
        assertTrue(details.contains("roleName: hero\n"));
        assertEquals(app.getColor(R.color.qk_cs_red), titleColor(detail, R.id.rl_title_bar));
    }

    @Test
    public void pickedPictureGoesToThePageAsBase64() throws Exception {
        openChat();
        // Two media store rows give the picker two cells.
        for (String name : new String[]{"a.png", "b.png"}) {
            ContentValues picture = new ContentValues();
            picture.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        }
        view(R.id.img_reply_layout_add).performClick();
        PhotoPickerActivity picker = open(PhotoPickerActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gv_photo_picker);
        assertEquals(2, grid.getCount());
        // The chosen row's path gets a real six-byte file, so the chat can read and encode it.
        File picked = new File((String) grid.getItemAtPosition(1));
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1});
        grid.performItemClick(null, 1, 1);
        returnToChat(picker);
        // The bytes are expected as unwrapped Base64 text, sent with '2'.
        assertEquals("javascript:sendMessage('iVBORwAB','2',1);", lastPageCall());
    }
}
