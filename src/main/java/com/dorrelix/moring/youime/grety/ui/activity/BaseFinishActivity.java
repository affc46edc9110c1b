/*
 * Shared finish screen shown after a clean or boost run, with subclasses supplying the title and
 * the ad position. onCreate reads the "from" extra into fromSource, binds views, shows the freed
 * size and starts a two-stage flip of the finish icon. When the flip ends, completedLayout is
 * hidden and adContainer revealed, after a delay that depends on AdConfig and fromSource. The ad
 * at getAdPosition is preloaded in onCreate, shown on every onResume and destroyed in onDestroy,
 * while positions 11 and 13 are preloaded up front and loaded under their own conditions. Going
 * back, by key or by the return views, opens MainActivity and may load position 13.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import com.dorrelix.moring.youime.grety.ggao.ads.AdConfig;
import app.clean.AdResult;
import app.clean.EventLogger;
import app.clean.LockState;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.AdSettings;
import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdCallback;
import com.dorrelix.moring.youime.grety.ggao.ads.AdManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFinishActivity extends Activity implements View.OnClickListener {
    /**
     * Ad host view. It is looked up before initViews because the flip animation's end callback
     * makes it visible, and showAd renders into it.
     */
    protected ViewGroup adContainer;
    private String pageName = "FinishActivity";
    private TextView textView1;
    private TextView textView2;
    private ImageView returnImage, finishIcon;
    private FrameLayout adFrame;
    private TextView junkSizeText, junkSizeDescription, totalSizeText, phoneTotalSizeText;
    private LinearLayout junkCleanFinishLayout, completedMove;
    private RelativeLayout completedLayout;
    private TextView returnHomePage;
    private LinearLayout phoneBoostLayout;
    /**
     * Raw "from" extra, null when absent; isFromOutside treats only "main" and "lock" as coming
     * from inside the app.
     */
    private String fromSource;

    /**
     * String resource id that initViews puts into the txtTitle view.
     */
    public abstract int getTitleRes();

    /**
     * Ad position shown, preloaded and destroyed by this screen; initViews also compares it with 4
     * and 3 to pick the icon and hide one cross-link.
     */
    public abstract int getAdPosition();

    /**
     * Runs in onCreate before the layout is set, warming positions 11 and 13, which
     * loadAdForPlacement and loadAdsIfNeeded load later.
     */
    protected void preloadAds() {
        AdManager.preloadAd(11);
        AdManager.preloadAd(13);
    }

    protected void showAd() {
        AdManager.showAd(getAdPosition(), adContainer);
    }

    protected void hideAd() {
        AdManager.destroyAd(getAdPosition());
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before super.onBackPressed finishes this screen, so going back
        // lands on the home screen instead of whatever was below in the task.
        Intent intent = new Intent(BaseFinishActivity.this, MainActivity.class);
        startActivity(intent);
        // Decides on position 13 while this activity's fromSource is still set.
        loadAdsIfNeeded();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both return views go through onBackPressed so they share its home-screen launch and
            // ad loading.
            case R.id.imgReturn:
            case R.id.return_home_page:
                onBackPressed();
                break;
            case R.id.junk_clean_finish_layout:
                // The cross-links start the other feature with from set to "main" and finish this
                // screen, skipping the home-screen launch done on back.
                Intent junkIntent = new Intent(this, JunkActivity.class);
                junkIntent.putExtra("from", "main");
                startActivity(junkIntent);
                finish();
                break;
            case R.id.phone_boost_layout:
                Intent boostIntent = new Intent(this, BoostActivity.class);
                boostIntent.putExtra("from", "main");
                startActivity(boostIntent);
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preloadAds();
        setContentView(R.layout.activity_finish);
        // Must run before initViews, since the animation started there later touches adContainer.
        adContainer = findViewById(R.id.ad_container);
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("from");
        }
        initViews();
        // savedInstanceState is passed, but the size comes only from the launching intent.
        showSizeInfo(savedInstanceState);
        // Preloads the subclass's position here; showAd in onResume then displays it.
        AdManager.preloadAd(getAdPosition());
        // Only acts when AdConfig enables the finish ad.
        loadAdForPlacement("dkal", 254.0);
        EventLogger.logEvent("enter_" + pageName + "_activity_count");
    }

    private void showSizeInfo(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // When the isGoGoCleanered extra is true, the description switches to a tip and the size
        // view is removed from layout; otherwise the "size" extra string is shown exactly as
        // passed.
        if (intent.getBooleanExtra("isGoGoCleanered", false)) {
            junkSizeDescription.setText(R.string.GoGoCleanered_tip);
            junkSizeText.setVisibility(View.GONE);
        } else {
            junkSizeText.setText(intent.getStringExtra("size"));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the position this screen showed before the activity is torn down.
        hideAd();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page name is the runtime subclass's simple name, so each finish screen reports
        // separately.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Turns finishIcon edge-on and back: 0 to 90 degrees about Y over 1000 ms, a swap to
     * junk_anim_complete while it is edge-on, then 270 to 360 over another 1000 ms. The new image
     * therefore turns in from the opposite edge and ends facing front, about 2 s after the start.
     */
    private void playRotationAnimation(final View view, float from, float to) {
        float px = finishIcon.getWidth() / 2.0f;
        float py = finishIcon.getHeight() / 2.0f;
        final ValueAnimator valueAnimatorTo = ValueAnimator.ofFloat(0, 90);
        valueAnimatorTo.setInterpolator(new LinearInterpolator());
        valueAnimatorTo.setDuration(1000);
        final ValueAnimator valueAnimatorFrom = ValueAnimator.ofFloat(270, 360);
        valueAnimatorFrom.setInterpolator(new LinearInterpolator());
        valueAnimatorFrom.setDuration(1000);
        valueAnimatorTo.start();
        valueAnimatorTo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                finishIcon.setRotationY(angle);
            }
        });
        // The second animator is started only from here, which chains the two stages.
        valueAnimatorTo.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishIcon.setImageResource(R.mipmap.junk_anim_complete);
                valueAnimatorFrom.start();
            }
        });
        valueAnimatorFrom.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                finishIcon.setRotationY(angle);
            }
        });
        valueAnimatorFrom.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With the finish ad enabled, or when the screen was opened from inside the app,
                // the swap to the ad waits 500 ms so the completed state stays visible briefly.
                // When it was opened from outside with the ad disabled, the swap runs on the next
                // pass of the view's message queue.
                if (AdConfig.isFinishAdEnabled()) {
                    completedLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            completedLayout.setVisibility(View.GONE);
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                } else if (!isFromOutside()) {
                    completedLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            completedLayout.setVisibility(View.GONE);
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                } else {
                    completedLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            completedLayout.setVisibility(View.GONE);
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume, so returning to this screen redisplays the ad at the subclass's
        // position.
        showAd();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * When the finish ad is enabled, loads position 11 with the application context; on load,
     * position 11 is destroyed and preloaded again.
     */
    private void loadAdForPlacement(String adKey, double ecpm) {
        if (AdConfig.isFinishAdEnabled()) {
            AdManager.loadAd(11, this.getApplicationContext(),
                    new AdCallback.AdLoadListener() {

                        public void onAdLoaded(AdResult adResult) {
                            AdManager.destroyAd(11);
                            AdManager.preloadAd(11);
                        }
                    });
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.txtTitle)).setText(getTitleRes());
        finishIcon = findViewById(R.id.finish_icon);
        junkSizeText = findViewById(R.id.scan_junk_size);
        junkSizeDescription = findViewById(R.id.scan_junk_size_description);
        totalSizeText = findViewById(R.id.total_size);
        phoneTotalSizeText = findViewById(R.id.phone_total_size);
        textView1 = findViewById(R.id.text_view1);
        textView2 = findViewById(R.id.text_view2);
        returnHomePage = findViewById(R.id.return_home_page);
        returnImage = findViewById(R.id.imgReturn);
        returnHomePage.setOnClickListener(this);
        returnImage.setOnClickListener(this);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        completedMove = findViewById(R.id.completed_move);
        adFrame = findViewById(R.id.ad_container);
        junkCleanFinishLayout = findViewById(R.id.junk_clean_finish_layout);
        junkCleanFinishLayout.setOnClickListener(this);
        phoneBoostLayout = findViewById(R.id.phone_boost_layout);
        phoneBoostLayout.setOnClickListener(this);

        completedLayout = findViewById(R.id.completed_layout);
        // Position 4 hides the junk-clean link and shows clean_finish; position 3 hides the
        // phone-boost link and shows boost_rocket. Any other position keeps both links and the
        // layout's default icon.
        if (getAdPosition() == 4) {
            junkCleanFinishLayout.setVisibility(View.GONE);
            finishIcon.setImageResource(R.mipmap.clean_finish);
        } else if (getAdPosition() == 3) {
            phoneBoostLayout.setVisibility(View.GONE);
            finishIcon.setImageResource(R.mipmap.boost_rocket);
        }

        // Called last so finishIcon and completedLayout are already bound when the animation's
        // callbacks run.
        playRotationAnimation(finishIcon, 0, 360);
    }

    /**
     * Loads position 13 when the close ad is enabled. Otherwise it loads only for screens opened
     * from outside, and only if each feature whose mode is 2 has its matching LockState user flag
     * set. A mode other than 2 never blocks.
     */
    private void loadAdsIfNeeded() {
        if (AdConfig.isCloseAdEnabled()) {
            AdManager.loadAd(13,
                    this.getApplicationContext(), new AdCallback.AdLoadListener() {
                        @Override
                        public void onAdLoaded(AdResult adResult) {
                            AdManager.destroyAd(13);
                            AdManager.preloadAd(13);
                        }
                    });
        } else if (isFromOutside()) {
            // Each clause reads "mode not 2, or flag set". For example, lock screen mode 2 with
            // isUserLocked false makes the first clause false, so nothing loads even if the other
            // four pass.
            if ((AdSettings.getLockScreenMode(getApplicationContext()) != 2 ||
                    LockState.isUserLocked(getApplicationContext())) &&
                    (AdSettings.getLocalUnlockMode(getApplicationContext()) != 2 ||
                            LockState.isLocalUnlocked(getApplicationContext())) &&
                    (AdSettings.getShortcutMode(getApplicationContext()) != 2 ||
                            LockState.isUserShortcutEnabled(getApplicationContext())) &&
                    (AdSettings.getNotifyBarMode(getApplicationContext()) != 2 ||
                            LockState.isUserNotifyBarEnabled(getApplicationContext())) &&
                    (AdSettings.getApkCleanMode(getApplicationContext()) != 2 ||
                            LockState.isUserApkCleanEnabled(getApplicationContext()))) {
                AdManager.loadAd(13,
                        this.getApplicationContext(), new AdCallback.AdLoadListener() {
                            @Override
                            public void onAdLoaded(AdResult adResult) {
                                AdManager.destroyAd(13);
                                AdManager.preloadAd(13);
                            }
                        });
            }
        }
    }

    /**
     * equals is called on the literals, so a null fromSource gives true, as do values such as
     * "unlock" or "desktop".
     */
    private boolean isFromOutside() {
        return !"main".equals(fromSource) && !"lock".equals(fromSource);
    }
}
