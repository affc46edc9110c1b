/*
 * Acts as a startup screen that decides where to send the user. onCreate reads the "from" and "to"
 * extras through onNewIntent, routes at once if it was recreated from saved state, and then
 * initStartup starts SupportService, preloads slot 10, adds a shortcut if AdSettings asks for one,
 * records startTime and starts the handler polling. Once the screen is unlocked, polling hands off
 * to waitForAdThenRoute, which waits one second and routes, waiting for slot 10 only when no
 * source is known. routeToTargetActivity maps the source and target to an activity and finishes
 * this one.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import app.clean.AdResult;
import app.clean.AppPrefs;
import app.clean.EventLogger;
import app.clean.KeyguardUtils;
import app.clean.LockState;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.AdSettings;
import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdCallback;
import com.dorrelix.moring.youime.grety.ggao.ads.AdManager;
import com.dorrelix.moring.youime.grety.service.SupportService;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends Activity {
    private String fromSource;
    private String targetActivity;
    private String className = GuideActivity.class.getSimpleName();

    private ViewGroup adContainer;
    private long startTime;
    private boolean isNewUser = true;

    // Polls every 200 ms while the screen is locked; routes on unlock or after 60 s
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            long now = System.currentTimeMillis();
            // A zero startTime turns the timeout off. For example, with startTime 10,000 ms, a
            // check at 70,001 ms gives 60,001 > 60,000 and routes, while exactly 60,000 keeps
            // polling.
            if ((startTime != 0) && (now - startTime) > 60 * 1000) {
                // Clears pending polls and any delayed route runnable so that routing happens only
                // once.
                timeoutHandler.removeCallbacksAndMessages(null);
                routeToTargetActivity();
            } else {
                if (KeyguardUtils.isScreenLocked(getApplicationContext())) {
                    // The what value (1) is never inspected; only the arrival of a message drives
                    // the next check.
                    timeoutHandler.sendEmptyMessageDelayed(1, 200);
                } else {
                    // Clearing must come before waitForAdThenRoute, because that method posts its
                    // runnable on this same handler and the runnable would otherwise be removed.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    waitForAdThenRoute();
                }
            }
        }
    };

    private void routeToTargetActivity() {
        // Comparing the constant first keeps a null fromSource from throwing; null reaches the
        // final else and logs the app-icon event.
        if ("toolbar".equals(fromSource)) {
            if (MainActivity.class.getSimpleName().equals(targetActivity)) {
                EventLogger.logEvent("entry_startup_activity_tb_main_count");
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TASK with NEW_TASK makes the new MainActivity the root of a fresh task,
                // unlike the SINGLE_TOP launches in the other branches.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                this.finish();
            } else if (BoostActivity.class.getSimpleName().equals(targetActivity)) {
                EventLogger.logEvent("entry_startup_activity_tb_memory_count");
                Intent intent = new Intent(this, BoostActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                this.finish();
            } else if (JunkActivity.class.getSimpleName().equals(targetActivity)) {
                EventLogger.logEvent("entry_startup_activity_tb_rubbish_count");
                Intent intent = new Intent(this, JunkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                this.finish();
            } else if (MainActivity.class.getSimpleName().equals(targetActivity)) {
                EventLogger.logEvent("entry_startup_activity_tb_auto_count");
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                this.finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                this.finish();
            }

        } else if ("lock".equals(fromSource)) {
            if (BoostActivity.class.getSimpleName().equals(targetActivity)) {
                EventLogger.logEvent("entry_startup_activity_key_memory_count");
                Intent intent = new Intent(this, BoostActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "lock");
                startActivity(intent);
                this.finish();
            } else if (JunkActivity.class.getSimpleName().equals(targetActivity)) {
                EventLogger.logEvent("entry_startup_activity_key_rubbish_count");
                Intent intent = new Intent(this, JunkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "lock");
                startActivity(intent);
                this.finish();
            } else if (MainActivity.class.getSimpleName().equals(targetActivity)) {
                EventLogger.logEvent("entry_startup_activity_key_auto_count");
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "lock");
                startActivity(intent);
                this.finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                this.finish();
            }
        } else if ("desktop".equals(fromSource)) {
            if (JunkActivity.class.getSimpleName().equals(targetActivity)) {
                Intent intent = new Intent(this, JunkActivity.class);
                intent.putExtra("from", "deskop");
                startActivity(intent);
                this.finish();
            } else if (BoostActivity.class.getSimpleName().equals(targetActivity)) {
                Intent intent = new Intent(this, BoostActivity.class);
                intent.putExtra("from", "deskop");
                startActivity(intent);
                this.finish();
            } else if (UnLockFinishActivity.class.getSimpleName().equals(targetActivity)) {
                Intent intent = new Intent(this, UnLockFinishActivity.class);
                intent.putExtra("from", "deskop");
                // getIntent still returns the launching intent, because onNewIntent never calls
                // setIntent. AD_POSITION defaults to 9 when absent, and size is forwarded as a
                // string that may be null.
                intent.putExtra("AD_POSITION", getIntent().getIntExtra("AD_POSITION", 9));
                intent.putExtra("size", getIntent().getStringExtra("size"));
                startActivity(intent);
                this.finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                this.finish();
            }
        } else if ("".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            EventLogger.logEvent("entry_startup_activity_appicon_count");
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    private void initStartup() {
        Intent intent = new Intent(this, SupportService.class);
        this.startService(intent);

        AdManager.preloadAd(10);

        if (AdSettings.isShortcutNeeded(this)) {
            AppPrefs.ensureShortcut(this);
        }

        startTime = System.currentTimeMillis();
        timeoutHandler.sendEmptyMessage(200);
    }

    private void waitForAdThenRoute() {
        // Posted on timeoutHandler, so the removeCallbacksAndMessages call in onDestroy also
        // cancels this one-second wait.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!GuideActivity.this.isFinishing()) {
                    // Launches that carry a "from" extra route without waiting for an ad. Only
                    // launches without one wait for slot 10.
                    if (fromSource != null) {
                        routeToTargetActivity();
                    } else {
                        if (!AdManager.loadAd(10, getApplicationContext(), new AdCallback.AdLoadListener() {
                            @Override
                            public void onAdLoaded(AdResult result) {
                                routeToTargetActivity();
                            }
                        })) {
                            // When loadAd returns false, the listener path is skipped and routing
                            // happens at once.
                            routeToTargetActivity();
                        }
                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slot 32 is shown into the banner container on each onResume and released in onDestroy.
        AdManager.preloadAd(32);

        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);

        adContainer = findViewById(R.id.adbanner_container);


        EventLogger.logEvent("entry_startup_activity_count");

        // Reads the launch extras through the same path later intents use, so fromSource and
        // targetActivity are set before a restored route and before polling starts.
        onNewIntent(getIntent());

        // Restored after a recreation: route immediately
        if (savedInstanceState != null) {
            // The key and value match the pair written in onSaveInstanceState. Routing finishes
            // the activity, but the rest of onCreate, including initStartup, still runs.
            String flag = savedInstanceState.getString("k78jb3u76en");
            if (!TextUtils.isEmpty(flag) && flag.equals("jgiu3bgfrtdfg")) {
                routeToTargetActivity();
            }
        }

        View confirmLayout = findViewById(R.id.ll_private_policy_confirm);
        // The privacy-policy confirmation block is always hidden here.
        confirmLayout.setVisibility(View.GONE);

        TextView appVersion = findViewById(R.id.app_version);
        appVersion.setText(AppPrefs.getAppVersionName());

        initStartup();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling, so a finished screen does not route again at the timeout.
        timeoutHandler.removeCallbacksAndMessages(null);
        AdManager.releaseAd(10);
        AdManager.releaseAd(32);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        fromSource = intent.getStringExtra("from");
        if ("toolbar".equals(fromSource)) {
            // Toolbar launches store the current time as the unlock time. This also happens on the
            // first launch, since onCreate calls this method.
            LockState.setUnlockTime(getApplicationContext(), System.currentTimeMillis());
        }
        targetActivity = intent.getStringExtra("to");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(className);
        MobclickAgent.onPause(this);

        // isNewUser starts true for each instance. The first pause writes is_new_user = false to
        // the "ace_config" preferences, and the field stops repeat writes within the same
        // instance.
        if (isNewUser) {
            AppPrefs.putPref(this, "ace_config", "is_new_user", false);
            isNewUser = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AdManager.showAd(32, adContainer);

        // Analytics calls are wrapped, so an exception from the agent is ignored instead of
        // failing onResume.
        try {
            MobclickAgent.onPageStart(className);
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("k78jb3u76en", "jgiu3bgfrtdfg");
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }
}
