/*
 * Plays a boost animation for a fixed time, then replaces it with a completion image and asks the
 * host activity to show the result page. initView finds the views, starts three looping star
 * animators and three rocket pairs, then starts a background thread that sleeps 4000 ms, posts
 * cancelAnimations and showCompleteImage to the UI thread, sleeps another 2000 ms and posts a call
 * to showResultPage on the host. The star fields and the rocketAnimators list are the state shared
 * between the start methods and cancelAnimations, so starting must come before cancelling.
 * AdManager is prepared in initView, shown on each resume into the banner layout and released in
 * onDestroy, always with the same argument 31.
 */
package app.clean;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdManager;
import com.dorrelix.moring.youime.grety.ui.activity.BoostActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Function: Used for boost animation.
 */

@SuppressLint("ValidFragment")
public class BoostCleanFragment extends BaseFragment {

    // UI.
    private TextView totalPercentView;
    private ImageView completeImage;
    private FrameLayout adBannerLayout;
    private RelativeLayout cleanLayout;
    private ImageView star1View;
    private ImageView star2View;
    private ImageView star3View;
    private ImageView rocketView;
    private ImageView rocketTailView;
    private ImageView leftRocketView;
    private ImageView leftRocketTailView;
    private ImageView rightRocketView;
    private ImageView rightRocketTailView;
    private ObjectAnimator star1Animator;
    private ObjectAnimator star2Animator;
    private ObjectAnimator star3Animator;
    private ObjectAnimator rocketAnimator;
    private ObjectAnimator rocketTailAnimator;
    /**
     * Receives the body and tail animator of each rocket, so it holds six entries once
     * startAnimations has run; it is only ever appended to.
     */
    private final List<ObjectAnimator> rocketAnimators = new ArrayList<>();


    /**
     * Each rocket method overwrites rocketAnimator and rocketTailAnimator, so every pair is also
     * kept in rocketAnimators and cancelled from there. Every field here must be set first, or
     * this throws.
     */
    private void cancelAnimations() {
        star1Animator.cancel();
        star2Animator.cancel();
        star3Animator.cancel();
        for (ObjectAnimator animator : rocketAnimators) {
            animator.cancel();
        }
    }

    /**
     * Runs on the UI thread, right after cancelAnimations; hiding cleanLayout takes every star and
     * rocket off screen at once, and completeImage takes its place.
     */
    private void showCompleteImage() {
        cleanLayout.setVisibility(View.GONE);
        completeImage.setVisibility(View.VISIBLE);
        completeImage.setImageResource(R.mipmap.boost_anim_complete);
    }

    /**
     * Start all animations.
     */
    private void startAnimations() {
        // The right rocket starts last, so its animators are the ones left in rocketAnimator and
        // rocketTailAnimator.
        startStar1Animation();
        startStar2Animation();
        startStar3Animation();
        startLeftRocketAnimation();
        startRocketAnimation();
        startRightRocketAnimation();
    }

    /**
     * First star animation.
     */
    private void startStar1Animation() {
        // Scale runs 1 to 0.5 at the midpoint, then up to 0.925, with alpha going 1 to 0.8 to 0.5;
        // with a linear interpolator, at 500 ms the fraction is 0.25, halfway between the first
        // two keyframes, giving scale 0.75. REVERSE plays the next cycle backwards from 0.925 to
        // 1, so the star pulses without a jump.
        PropertyValuesHolder scaleXValueHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.5f, 0.5f), Keyframe.ofFloat(1f, 0.925f));
        PropertyValuesHolder scaleYValueHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.5f, 0.5f), Keyframe.ofFloat(1f, 0.925f));
        PropertyValuesHolder alphaValueHolder = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.5f, 0.8f), Keyframe.ofFloat(1f, 0.5f));
        star1Animator = ObjectAnimator.ofPropertyValuesHolder(star1View, scaleXValueHolder, scaleYValueHolder, alphaValueHolder);
        star1Animator.setDuration(2000);
        star1Animator.setInterpolator(new LinearInterpolator());
        star1Animator.setRepeatCount(ValueAnimator.INFINITE);
        star1Animator.setRepeatMode(ValueAnimator.REVERSE);
        star1Animator.start();
    }

    /**
     * Second star animation.
     */
    private void startStar2Animation() {
        // Grows only, with no alpha change: scale 1 at 0 ms, 1.5 at 1000 ms and 2 at 2000 ms, then
        // shrinks back along the same path because the repeat mode is REVERSE.
        PropertyValuesHolder scaleXValueHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.5f, 1.5f), Keyframe.ofFloat(1f, 2f));
        PropertyValuesHolder scaleYValueHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.5f, 1.5f), Keyframe.ofFloat(1f, 2f));
        star2Animator = ObjectAnimator.ofPropertyValuesHolder(star2View, scaleXValueHolder, scaleYValueHolder);
        star2Animator.setDuration(2000);
        star2Animator.setInterpolator(new LinearInterpolator());
        star2Animator.setRepeatCount(ValueAnimator.INFINITE);
        star2Animator.setRepeatMode(ValueAnimator.REVERSE);
        star2Animator.start();
    }

    /**
     * Third star animation.
     */
    private void startStar3Animation() {
        // Fades alpha only, 1 to 0.8 to 0.5.
        PropertyValuesHolder alphaValueHolder = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.5f, 0.8f), Keyframe.ofFloat(1f, 0.5f));
        star3Animator = ObjectAnimator.ofPropertyValuesHolder(star3View, alphaValueHolder);
        star3Animator.setDuration(2000);
        star3Animator.setInterpolator(new LinearInterpolator());
        star3Animator.setRepeatCount(ValueAnimator.INFINITE);
        // Unlike the other two stars, RESTART makes each cycle jump straight back to alpha 1
        // instead of fading back in.
        star3Animator.setRepeatMode(ValueAnimator.RESTART);
        star3Animator.start();
    }

    /**
     * Left rocket animation.
     */
    private void startLeftRocketAnimation() {
        // TRANSLATION_Y is a pixel offset below the view's layout position, so the rocket climbs
        // from 300 px below to 1 px below while fading in from 0 to 1. Example: at 1640 ms the
        // fraction is 0.4, halfway between the 0.3 and 0.5 keyframes, so the offset is 180 + 0.5 ×
        // (110 − 180) = 145. REVERSE then sinks and fades it out again.
        PropertyValuesHolder translationYValueHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                Keyframe.ofFloat(0f, 300), Keyframe.ofFloat(0.3f, 180), Keyframe.ofFloat(0.5f, 110),
                Keyframe.ofFloat(0.8f, 30), Keyframe.ofFloat(1f, 1));
        PropertyValuesHolder alphaValueHolder = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(0.5f, 0.3f), Keyframe.ofFloat(0.8f, 0.7f),
                Keyframe.ofFloat(1f, 1));
        rocketAnimator = ObjectAnimator.ofPropertyValuesHolder(leftRocketView, translationYValueHolder,
                alphaValueHolder);
        rocketAnimator.setDuration(4100);
        rocketAnimator.setInterpolator(new LinearInterpolator());
        rocketAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rocketAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rocketAnimator.start();

        // Built from the same holders, duration and repeat settings as the body, so the tail moves
        // and fades in step with its rocket.
        rocketTailAnimator = ObjectAnimator.ofPropertyValuesHolder(leftRocketTailView, translationYValueHolder,
                alphaValueHolder);
        rocketTailAnimator.setDuration(4100);
        rocketTailAnimator.setInterpolator(new LinearInterpolator());
        rocketTailAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rocketTailAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rocketTailAnimator.start();
        // Both animators go into the list here because the next rocket method overwrites the two
        // fields.
        Collections.addAll(rocketAnimators, rocketAnimator, rocketTailAnimator);
    }

    /**
     * Center rocket animation.
     */
    private void startRocketAnimation() {
        // Starts lowest, at 500 px, and covers 250 px in the first 30% of the 4100 ms, against 120
        // px for the left rocket. All three rockets reach 110 px at the midpoint and share the
        // rest of the path.
        PropertyValuesHolder translationYValueHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                Keyframe.ofFloat(0f, 500), Keyframe.ofFloat(0.3f, 250), Keyframe.ofFloat(0.5f, 110),
                Keyframe.ofFloat(0.8f, 30), Keyframe.ofFloat(1f, 1));
        PropertyValuesHolder alphaValueHolder = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(0.5f, 0.3f), Keyframe.ofFloat(0.8f, 0.7f),
                Keyframe.ofFloat(1f, 1));
        rocketAnimator = ObjectAnimator.ofPropertyValuesHolder(rocketView, translationYValueHolder,
                alphaValueHolder);
        rocketAnimator.setDuration(4100);
        rocketAnimator.setInterpolator(new LinearInterpolator());
        rocketAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rocketAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rocketAnimator.start();

        rocketTailAnimator = ObjectAnimator.ofPropertyValuesHolder(rocketTailView, translationYValueHolder,
                alphaValueHolder);
        rocketTailAnimator.setDuration(4100);
        rocketTailAnimator.setInterpolator(new LinearInterpolator());
        rocketTailAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rocketTailAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rocketTailAnimator.start();
        Collections.addAll(rocketAnimators, rocketAnimator, rocketTailAnimator);
    }

    /**
     * Right rocket animation.
     */
    private void startRightRocketAnimation() {
        // Starts at 400 px, between the left and the centre rocket; the rest of the path and the
        // alpha fade are the same as the other two.
        PropertyValuesHolder translationYValueHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                Keyframe.ofFloat(0f, 400), Keyframe.ofFloat(0.3f, 200), Keyframe.ofFloat(0.5f, 110),
                Keyframe.ofFloat(0.8f, 30), Keyframe.ofFloat(1f, 1));
        PropertyValuesHolder alphaValueHolder = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(0.5f, 0.3f), Keyframe.ofFloat(0.8f, 0.7f),
                Keyframe.ofFloat(1f, 1));
        rocketAnimator = ObjectAnimator.ofPropertyValuesHolder(rightRocketView, translationYValueHolder,
                alphaValueHolder);
        rocketAnimator.setDuration(4100);
        rocketAnimator.setInterpolator(new LinearInterpolator());
        rocketAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rocketAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rocketAnimator.start();

        rocketTailAnimator = ObjectAnimator.ofPropertyValuesHolder(rightRocketTailView, translationYValueHolder,
                alphaValueHolder);
        rocketTailAnimator.setDuration(4100);
        rocketTailAnimator.setInterpolator(new LinearInterpolator());
        rocketTailAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rocketTailAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rocketTailAnimator.start();
        Collections.addAll(rocketAnimators, rocketAnimator, rocketTailAnimator);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boost_clean;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View v) {
        AdManager.prepare(31);
        totalPercentView = v.findViewById(R.id.total_percent);
        cleanLayout = v.findViewById(R.id.rl_ph_clean);
        star1View = v.findViewById(R.id.iv_pb_star1);
        star2View = v.findViewById(R.id.iv_pb_star2);
        star3View = v.findViewById(R.id.iv_pb_star3);
        rocketView = v.findViewById(R.id.iv_pb_rocket);
        rocketTailView = v.findViewById(R.id.iv_pb_rocket_tail);
        leftRocketView = v.findViewById(R.id.iv_pb_rocket_left);
        leftRocketTailView = v.findViewById(R.id.iv_pb_rocket_tail_left);
        rightRocketView = v.findViewById(R.id.iv_pb_rocket_right);
        rightRocketTailView = v.findViewById(R.id.iv_pb_rocket_tail_right);
        // Only the star and rocket views must be found before this call. completeImage is found
        // just after it, and it is first used 4000 ms later when the thread posts
        // showCompleteImage.
        startAnimations();
        completeImage = v.findViewById(R.id.iv_boost_ok);
        adBannerLayout = v.findViewById(R.id.ad_banner_layout);

        // The first 4000 ms is a little shorter than one 4100 ms rocket pass, so the rockets are
        // cancelled at fraction of about 0.976, just short of their top. The whole sequence takes
        // about 6000 ms before the result page is requested.
        new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(4000);
                // getActivity returns null once the fragment is detached; it is read after the
                // sleep so that the check reflects the state at the moment of posting.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelAnimations();
                            showCompleteImage();
                        }
                    });
                } else {
                    // Detached from any activity: the user has left the boost screen, so there is
                    // no page to show the result on; stop, skipping the second delay.
                    return;
                }

                // Leaves the completion image on screen for 2000 ms before the result page is
                // requested.
                SystemClock.sleep(2000);
                // Read again because the fragment may have been detached during the second sleep.
                activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The host must be a BoostActivity, or this cast throws. It is gone
                            // when the fragment was detached after the post.
                            BoostActivity activity = (BoostActivity) getActivity();
                            if (activity != null) {
                                activity.showResultPage();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        AdManager.release(31);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the banner is shown again after the user returns to this
        // screen; adBannerLayout was set in initView.
        AdManager.show(31, adBannerLayout);
    }
}
