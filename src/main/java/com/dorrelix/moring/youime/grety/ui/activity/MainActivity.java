/*
 * Home screen with a left drawer, entry points to boost and junk cleaning, and an exit flow built
 * around ad position 48. onCreate preloads positions 1 and 48, binds click targets and creates the
 * exit dialog once. onResume starts the background rotation, refreshes the storage-used percentage
 * and begins a banner refresh loop for position 1; onPause stops both the rotation and the loop.
 * The back key shows the exit dialog only when an ad for position 48 is cached, and dismissing
 * that dialog finishes the activity.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import app.clean.AppPrefs;
import app.clean.EventLogger;
import app.clean.NetworkStorage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdManager;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private TextView memoryText;
    private String simpleName = MainActivity.class.getSimpleName();
    private FrameLayout adContainer;
    /**
     * Time of the last back press that opened the exit dialog; starting at 0 makes the first press
     * always count as more than 2000 ms later.
     */
    private long lastBackPressTime = 0;
    private RotateAnimation rotateAnimation;
    private ImageView bgRotateImage;
    private View exitView;
    private Dialog exitDialog;
    /**
     * Shows position 1 in adContainer and reposts itself every 20000 ms. onResume starts it with
     * post and onPause removes it, so it only repeats while the screen is resumed.
     */
    private Runnable adRefreshTask = new Runnable() {
        public void run() {
            AdManager.showAd(1, adContainer);
            adContainer.postDelayed(this, 1000 * 20);
        }
    };

    private void bindClickListener(int id) {
        findViewById(id).setOnClickListener(this);
    }

    private void startBoostActivity() {
        Intent intent = new Intent(this, BoostActivity.class);
        startActivity(intent);
    }

    private void startJunkActivity() {
        Intent intent = new Intent(this, JunkActivity.class);
        startActivity(intent);
    }

    /**
     * Built once in onCreate; showExitDialog reuses it, and onKeyDown checks whether it is
     * showing.
     */
    private void createExitDialog() {
        exitDialog = new Dialog(this, R.style.dialog);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void showExitDialog() {
        // A fresh view is inflated on each call and replaces the dialog's content, so the ad
        // container inside it is new every time.
        exitView = LayoutInflater.from(this).inflate(R.layout.diolog_exit, null);
        if (exitView != null) {
            // This container belongs to the dialog's view and shadows the field that holds the
            // home-screen banner container.
            FrameLayout adContainer = exitView.findViewById(R.id.ad_container);
            exitDialog.setContentView(exitView);
            Window window = exitDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.mystyle);
            }
            exitDialog.show();
            WindowManager.LayoutParams layoutParams = exitDialog.getWindow().getAttributes();
            exitDialog.getWindow().setAttributes(layoutParams);
            exitDialog.setCanceledOnTouchOutside(true);
            // Any dismissal, including a tap outside, finishes the activity, so closing the exit
            // dialog leaves the screen.
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            AdManager.showAd(48, adContainer);
        }
    }

    private void updateMemoryText() {
        long totalStorageBytes = NetworkStorage.getTotalStorageBytes();
        long availableStorageBytes = NetworkStorage.getAvailableStorageBytes();

        // Used share as an integer percent: total 200 and available 50 give (150 * 100) / 200 =
        // 75. Multiplying before dividing keeps the whole-number precision in long arithmetic.
        long percent = ((totalStorageBytes - availableStorageBytes) * 100) / NetworkStorage.getTotalStorageBytes();
        memoryText.setText(String.valueOf((int) percent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boost_layout:
                startBoostActivity();
                break;
            case R.id.junk_layout:
            case R.id.rl_junk_clean:
                startJunkActivity();
                break;
            case R.id.iv_setting:
                // The settings icon toggles the left drawer open or closed.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.rl_privacy:
                // Any exception from the launch, such as no app able to view the URI, is caught
                // and ignored, so the tap then does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, AppPrefs.getPrivacyPolicyUri(this)));
                    System.gc();
                } catch (Exception e) {

                }
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_email:
                // The second EXTRA_EMAIL put replaces the first under the same key, so recipients
                // arrive as a String array; the message/rfc822 type limits the chooser to apps
                // that declare that type.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_CC, "feedback@mail.example");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, getString(R.string.chose_the_software_to_send_email)));
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Warms the banner position and the exit-dialog position before either is shown.
        AdManager.preloadAd(1);
        AdManager.preloadAd(48);
        drawerLayout = findViewById(R.id.dl_main);
        bindClickListener(R.id.boost_layout);
        bindClickListener(R.id.junk_layout);
        bindClickListener(R.id.iv_setting);
        bindClickListener(R.id.rl_privacy);
        bindClickListener(R.id.rl_about);
        bindClickListener(R.id.rl_email);
        bindClickListener(R.id.rl_junk_clean);
        TextView version = findViewById(R.id.tv_version);
        version.setText(AppPrefs.getAppVersionName());
        memoryText = findViewById(R.id.tv_memory);
        adContainer = findViewById(R.id.ad_container);
        bgRotateImage = findViewById(R.id.iv_bg_rotate);
        // Only builds rotateAnimation; onResume starts it, so this must run before the first
        // resume.
        rotate(bgRotateImage);
        createExitDialog();
        EventLogger.logEvent("enter_" + simpleName + "_activity_count");
    }

    @Override
    protected void onDestroy() {
        AdManager.destroyAd(1);
        AdManager.destroyAd(48);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only back presses take this path and are always reported as handled; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the exit dialog is showing, the press does nothing here.
            if (exitDialog == null || !exitDialog.isShowing()) {
                long curTime = System.currentTimeMillis();
                // If more than 2000 ms have passed since the last recorded press, the exit dialog
                // opens when position 48 has a cached ad, and the activity finishes otherwise.
                // Within 2000 ms, such as a press at 11500 after one recorded at 10000, it
                // finishes directly.
                if (curTime - lastBackPressTime > 2000) {
                    if (AdManager.getInstance().getCachedAd(48) != null) {
                        Toast.makeText(getApplicationContext(), "Press the exit procedure again.", Toast.LENGTH_SHORT).show();
                        lastBackPressTime = System.currentTimeMillis();
                        if (adContainer != null) {
                            // Clears the banner and stops the refresh loop so position 1 is not
                            // shown again behind the dialog.
                            adContainer.removeAllViews();
                            if (adRefreshTask != null) {
                                adContainer.removeCallbacks(adRefreshTask);
                            }
                        }
                        showExitDialog();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(simpleName);
        bgRotateImage.clearAnimation();
        // Stops the 20 s loop; onResume restarts it with post.
        adContainer.removeCallbacks(adRefreshTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(simpleName);
        bgRotateImage.startAnimation(rotateAnimation);
        // Recomputed on each resume so the figure is fresh whenever the screen comes back to the
        // front.
        updateMemoryText();
        adContainer.post(adRefreshTask);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void rotate(View view) {
        // One full turn around the view's centre every 4000 ms at constant speed, repeated
        // Integer.MAX_VALUE times.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimation.setRepeatMode(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }
}
