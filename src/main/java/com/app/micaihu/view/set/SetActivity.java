/*
 * Shows the settings screen. initViews binds every option and routes all clicks through onClick.
 * loadSettings then fills the labels and switches from SharedPreferences and keeps that
 * preferences object in prefs, which later saves need. The cache size is measured and cleared on
 * worker threads, and the UI is updated back on the main thread. Clearing is confirmed through the
 * shared DialogManager, which calls onConfirm or onCancel here. Tapping the title five times shows
 * the channel info.
 */
package com.app.micaihu.view.set;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.custom.view.SwitchButton;
import com.app.micaihu.manager.PushManager;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.AppPaths;
import com.app.micaihu.tracking.PrefKeys;
import com.app.micaihu.utils.BlockListManager;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.UpdateChecker;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.ChannelUtil;
import com.app.utils.NetworkUtil;
import com.app.utils.account.AccountStore;
import com.app.utils.common.AppInstallUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.tools.file.FileUtil;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * 设置页面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener,
        DialogManager.ConfirmListener {


    private SwitchButton wifiSwitch;

    private View textSizeOption;
    private TextView textSizeView;

    private View pingfenOption;

    private TextView cacheSizeView;
    private View clearOption;

    private View versionOption;
    private TextView versionSizeView;
    private SwitchButton pullSwitch;

    private View aboutOption;
    private View loginCancelView;
    private View feedbackOption;

    private View blacklistOption;

    /**
     * Index 0 to 4 matches the stored text-size index and the five radio buttons button1 to
     * button5. The strings are read from the application context when the activity object is
     * constructed.
     */
    private String[] textSizeNames = new String[]{
            AppApplication.getInstance().getString(
                    R.string.set_textsize_xiao),
            AppApplication.getInstance().getString(
                    R.string.set_textsize_zhong),
            AppApplication.getInstance().getString(
                    R.string.set_textsize_da),
            AppApplication.getInstance().getString(
                    R.string.set_textsize_teda),
            AppApplication.getInstance().getString(
                    R.string.set_textsize_chaoda)
    };
    private AlertDialog textSizeDialog;

    /**
     * Assigned in loadSettings; saveSwitch and the text-size dialog write through it, so they must
     * run after onCreate.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_set);
        initViews();
        loadSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rechecked on every start, so coming back after logging in or out shows or hides the
        // logout row.
        if (loginCancelView != null) {
            loginCancelView.setVisibility(UserManager.getInstance().isLogin() ? View.VISIBLE
                    : View.GONE);
        }
    }

    private void initViews() {
        setTitleText("设置");
        findViewById(R.id.page_head_title).setOnClickListener(this);
        wifiSwitch = findViewById(R.id.option_wifi);
        textSizeView = findViewById(R.id.textView_size);
        cacheSizeView = findViewById(R.id.clear);
        versionSizeView = findViewById(R.id.option_version_size);
        pullSwitch = findViewById(R.id.option_pull);

        aboutOption = findViewById(R.id.option_about);
        textSizeOption = findViewById(R.id.option_textsize);
        pingfenOption = findViewById(R.id.option_pingfen);
        versionOption = findViewById(R.id.option_vertion);
        clearOption = findViewById(R.id.option_clear);
        feedbackOption = findViewById(R.id.option_yijian);
        loginCancelView = findViewById(R.id.textView_cancel_login);
        blacklistOption = findViewById(R.id.option_blacklist);

        aboutOption.setOnClickListener(this);
        textSizeOption.setOnClickListener(this);
        pingfenOption.setOnClickListener(this);
        pullSwitch.setOnClickListener(this);
        wifiSwitch.setOnClickListener(this);
        versionOption.setOnClickListener(this);
        clearOption.setOnClickListener(this);
        feedbackOption.setOnClickListener(this);
        loginCancelView.setOnClickListener(this);
        blacklistOption.setOnClickListener(this);
    }

    private void loadSettings() {
        prefs = SettingsStore.getInstance().getPreferences();
        // Defaults to 1 when nothing is stored. The value indexes textSizeNames directly, so it
        // must stay within 0 to 4.
        int textSizeIndex = prefs.getInt(
                PrefKeys.TEXT_SIZE, 1);
        textSizeView.setText(textSizeNames[textSizeIndex]);

        wifiSwitch.setChecked(prefs.getBoolean(
                PrefKeys.WIFI_ONLY_IMAGES, false));

        // Walking the cache directories happens off the main thread; the result is posted back
        // with runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {


                double size = 0;
                try {
                    size = FileUtil.getDirSize(new File(
                            AppPaths.DATA_CACHE_DIR));
                    size = size + FileUtil.getDirSize(new File(AppPaths.IMAGE_CACHE_DIR));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Bytes are turned into megabytes, halved, and rounded up to two places. For
                // example, 3,145,728 bytes gives 3 MB, then 1.5, shown as "1.5MB". Zero bytes
                // shows "0.0MB", the text that showClearCacheDialog checks for.
                final double value = new BigDecimal(size / 1024.0 / 1024.0 / 2)
                        .setScale(2, RoundingMode.UP).doubleValue();

                SetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cacheSizeView.setText(value + "MB");
                    }
                });

            }
        };
        thread.start();

        versionSizeView.setText(AppInstallUtils.getVersionName());

        // Push defaults to on when nothing is stored.
        pullSwitch.setChecked(prefs.getBoolean(
                PrefKeys.PUSH_ENABLED, true));
    }

    // 评分
    private void openMarket() {
        Uri uri = Uri.parse("market://details?id="
                + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW,
                uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.showLong(AppApplication
                    .getInstance().getString(R.string.set_nomark));
        }
    }


    private void clearCache() {

        // The Handler is created on the calling thread, which is the main thread through
        // onConfirm, so handleMessage can update the label and show the toast.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                cacheSizeView.setText("0.0MB");
                ToastUtils2.showShort(getString(
                        R.string.set_clear_cache_suces));
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                FileUtil.deleteDir(new File(
                        AppPaths.DATA_CACHE_DIR));
                FileUtil.deleteDir(new File(
                        AppPaths.IMAGE_CACHE_DIR));

                // Sent only after both directories are deleted; the message content is not used.
                handler.sendEmptyMessage(0);

            }
        };
        thread.start();
    }

    // 清理缓存
    private void showClearCacheDialog() {
        // Compares against the text shown when the cache is empty or has just been cleared, so no
        // dialog opens when there is nothing to clear.
        if ("0.0MB".equals(cacheSizeView.getText())) {
            ToastUtils2.showShort(AppApplication
                    .getInstance().getString(R.string.set_clear_cache_no));
            return;
        }

        HashMap<String, String> conentMap = new HashMap<String, String>();
        conentMap.put("title",
                context.getResources().getString(R.string.common_prompt));
        conentMap.put("desc", getString(R.string.set_clear_cache_sure));
        conentMap.put("btnPosi",
                getString(R.string.common_confirm));
        conentMap.put("btnNega",
                getString(R.string.common_cancel));
        // DialogManager is shared, so the listener is set just before showing to route the buttons
        // to this activity's onConfirm and onCancel.
        DialogManager.getInstance().setConfirmListener(this);
        DialogManager.getInstance().showDialog(
                this, conentMap);

    }

    @Override
    public void onConfirm() {

        DialogManager.getInstance().dismissDialog();
        clearCache();
    }

    @Override
    public void onCancel() {
        DialogManager.getInstance().dismissDialog();
    }

    /**
     * The switch has already toggled by the time onClick runs, so isChecked is the new state;
     * commit writes it synchronously.
     */
    private void saveSwitch(SwitchButton switchButton, String settingName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(settingName,
                switchButton.isChecked());
        editor.commit();
    }

    /**
     * 仅wifi查看图片
     */
    private void toggleWifiImages() {

        if (wifiSwitch == null)
            return;

        saveSwitch(wifiSwitch, PrefKeys.WIFI_ONLY_IMAGES);
        // The global flag is updated as well, so other code reads the new choice without rereading
        // preferences.
        AppConfig.wifiOnlyImages = wifiSwitch.isChecked();

        // Image loading is turned off only when the network type is 2 and wifi-only is on; every
        // other case turns it back on.
        if (NetworkUtil.getNetworkType() == 2 && AppConfig.wifiOnlyImages) {
            ImageLoader.getInstance().setImageLoadEnabled(false);
            AppPaths.loadImages = false;
        } else {
            ImageLoader.getInstance().setImageLoadEnabled(true);
            AppPaths.loadImages = true;
        }

    }

    /**
     * 显示字体大小对话框
     */
    public void showTextSizeDialog() {
        // The dialog is built once and reused, so later opens keep the last radio choice instead
        // of rereading AppConfig.textSize.
        if (textSizeDialog == null) {
            View dialogviews = getLayoutInflater().inflate(R.layout.dialog_set_textsize, null);

            View background = dialogviews
                    .findViewById(android.R.id.background);
            // The dialog is four fifths of the screen width; for example, a 1080-pixel screen
            // gives 1080 / 5 * 4 = 864.
            background.getLayoutParams().width = ScreenUtils
                    .getScreenWidth() / 5 * 4;
            final TextView negaV = dialogviews
                    .findViewById(R.id.btn_negative);
            final TextView posiV = dialogviews
                    .findViewById(R.id.btn_positive);

            negaV.setText(getResources().getString(R.string.common_cancel));
            posiV.setText(getResources().getString(R.string.common_confirm));

            final RadioGroup radioGroup = dialogviews
                    .findViewById(R.id.text_radio_group);
            // The current size index selects its radio button; values outside 0 to 4 fall back to
            // the first button.
            switch (AppConfig.textSize) {
                case 0:
                    radioGroup.check(android.R.id.button1);
                    break;
                case 1:
                    radioGroup.check(android.R.id.button2);
                    break;
                case 2:
                    radioGroup.check(android.R.id.button3);
                    break;
                case 3:
                    radioGroup.check(R.id.button4);
                    break;
                case 4:
                    radioGroup.check(R.id.button5);
                    break;
                default:
                    radioGroup.check(android.R.id.button1);
                    break;

            }

            // Both buttons share one listener. The positive branch saves the choice, and then both
            // branches reach the dismiss at the end.
            View.OnClickListener l = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == R.id.btn_negative) {
                        if (textSizeDialog != null) {
                            try {
                                textSizeDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (id == R.id.btn_positive) {
                        // If no radio button is checked, the index stays 0.
                        int index = 0;
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case android.R.id.button1:
                                index = 0;
                                break;
                            case android.R.id.button2:
                                index = 1;
                                break;
                            case android.R.id.button3:
                                index = 2;
                                break;
                            case R.id.button4:
                                index = 3;
                                break;
                            case R.id.button5:
                                index = 4;
                                break;
                            default:
                                break;
                        }
                        // The choice is saved, copied into the global AppConfig.textSize, and
                        // shown in the summary label.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(PrefKeys.TEXT_SIZE, index);
                        editor.commit();
                        AppConfig.textSize = index;
                        textSizeView.setText(textSizeNames[AppConfig.textSize]);

                    }

                    if (textSizeDialog != null) {
                        try {
                            textSizeDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
            negaV.setOnClickListener(l);
            posiV.setOnClickListener(l);

            // The dialog is only created while the activity is not finishing. If it is skipped,
            // textSizeDialog stays null and the next call builds it again.
            if (!isFinishing()) {
                textSizeDialog = new AlertDialog.Builder(this,
                        R.style.Dialog).create();
                textSizeDialog.show();
                textSizeDialog.setCanceledOnTouchOutside(true);
                // The content is set after show(), so the custom layout replaces the default
                // AlertDialog content that is set up when the dialog is shown.
                textSizeDialog.getWindow().setContentView(dialogviews);
                textSizeDialog.getWindow().setGravity(Gravity.CENTER);
            }

        } else {
            try {
                if (!isFinishing()) {
                    textSizeDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 渠道显示
     **/
    int clickCount;

    private void showChannelInfo() {
        clickCount++;
        if (clickCount < 5) {
            return;
        }
        StatService.onEvent(this, "012", "渠道点击", 1);
        // Reads the channel with "no_channel" as the fallback and adds the version code.
        ToastUtils2.showLong("当前渠道:\n" + ChannelUtil.readChannel(this, "no_channel") + "\n" + AppInstallUtils.getVersionCode());
        clickCount = 0;

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        if (id == R.id.option_textsize) {
            showTextSizeDialog();
            StatService.onEvent(this, "053", "设置字体", 1);
        } else if (id == R.id.option_clear) {
            showClearCacheDialog();
            StatService.onEvent(this, "053", "清理缓存", 1);
        } else if (id == R.id.option_pingfen) {
            openMarket();
            StatService.onEvent(this, "053", "评分", 1);
        } else if (id == R.id.option_about) {
            intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "关于我们");
            intent.putExtra("url", "http://app.newsapp.example/app/task/about");
            startActivity(intent);
            StatService.onEvent(this, "053", "关于我们", 1);
        } else if (id == R.id.option_vertion) {
            new UpdateChecker().checkUpdate(this, true);
            StatService.onEvent(this, "053", "检测升级", 1);
        } else if (id == R.id.option_yijian) {
            startActivity(new Intent(this, AliFeedBackActivity.class));
            StatService.onEvent(this, "053", "反馈", 1);
        } else if (id == R.id.option_wifi) {
            toggleWifiImages();
            StatService.onEvent(this, "053", "仅wifi查看图片", 1);
        } else if (id == R.id.textView_cancel_login) {
            // Logout clears the user, empties both stored tokens, posts "logOutSuccess" for other
            // listeners, clears the block list and then leaves the screen. Nothing happens if no
            // user is logged in.
            if (UserManager.getInstance().isLogin()) {
                UserManager.getInstance().setUserInfo(null);
                AccountStore.getInstance().setAccessToken("");
                AccountStore.getInstance().setUserKey("");
                LiveEventBus.get("logOutSuccess").post(true);
                BlockListManager.getInstance().clear();
                onBackPressed();
                StatService.onEvent(this, "053", "注销", 1);
            }

        } else if (id == R.id.option_pull) {

            // The new switch state is saved first, then push is enabled or disabled to match it.
            saveSwitch(pullSwitch, PrefKeys.PUSH_ENABLED);
            if (pullSwitch.isChecked()) {
                PushManager.getInstance().enablePush();
                StatService.onEvent(this, "053", "打开推送", 1);
            } else {
                PushManager.getInstance().disablePush();
                StatService.onEvent(this, "053", "关闭推送", 1);
            }

        } else if (id == R.id.option_blacklist) {
            // The blacklist needs a logged-in user; otherwise the login flow starts instead.
            if (UserManager.getInstance().isLogin()) {
                intent = new Intent(this, BlacklistActivity.class);
                startActivity(intent);
            } else {
                UserManager.getInstance().toLogin(this);
            }
        } else if (id == R.id.page_head_title) {
            showChannelInfo();
        }

    }
}
