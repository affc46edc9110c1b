/*
 * Transient screen that frees memory by killing background processes and then hands off to the
 * next screen. When opened through start with from "unlock", onCreate quits if LockState reports
 * the lock active and otherwise records the unlock time. It then starts a spinning snowflake,
 * lists running processes, kills them and keeps the formatted total in sizeText. When the
 * DialProgress animation ends, onAnimEnd launches GuideActivity in a cleared task with that size,
 * a target screen name and an ad position, then finishes.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import app.clean.EventLogger;
import app.clean.LockState;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorrelix.clean.jclib.bean.RunningProcessBean;
import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdManager;
import com.dorrelix.moring.youime.grety.view.DialProgress;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OpenLockCleanActivity extends Activity implements
        DialProgress.OnAnimEndListener {

    private String simpleName = OpenLockCleanActivity.class.getSimpleName();
    /**
     * The "from" extra; "unlock" marks a launch through start and selects position 9 later in
     * onAnimEnd, and anything else selects position 6.
     */
    private String fromSource;
    private String sizeText;
    private Intent resultIntent;

    public static void start(Context context) {
        Intent intent = new Intent(context, OpenLockCleanActivity.class);
        // NEW_TASK lets a non-activity context launch this screen, and CLEAR_TASK replaces any
        // existing task so this screen is alone in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "unlock");
        context.startActivity(intent);
    }

    private ImageView snowflakeImage;
    private DialProgress dialProgress;
    private ObjectAnimator rotationAnimator;
    private Dialog progressDialog;

    private void initViews() {
        snowflakeImage = findViewById(R.id.img_view_xuehua);
        dialProgress = findViewById(R.id.unlock_dial_progress);
        dialProgress.setOnAnimEndListener(this);
        startSnowflakeAnimation();
    }

    /**
     * Spins the snowflake a full turn every 800 ms with no end; cancelAnimation in onDestroy is
     * what stops it.
     */
    private void startSnowflakeAnimation() {
        rotationAnimator = ObjectAnimator.ofFloat(snowflakeImage,
                View.ROTATION, new float[]{0, 360});
        rotationAnimator.setDuration(800);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();
    }

    private void updateSizeText() {
        List<RunningProcessBean> runningBeanList = getRunningProcesses();
        // Runs synchronously in onCreate, so the listing and the kills happen before the first
        // frame.
        sizeText = killProcesses(runningBeanList);
    }

    private void cancelAnimation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    /**
     * Calls killBackgroundProcesses for each package, sums each entry's memory size and returns
     * the total formatted by Formatter. Two entries of 1048576 and 2097152 bytes give 3145728
     * bytes, shown as roughly 3 MB. Every passed entry is removed from the caller's list, and a
     * null or empty list returns the formatted zero without touching ActivityManager.
     */
    public String killProcesses(List<RunningProcessBean> processes) {
        long size = 0;
        if (processes == null || processes.size() == 0) {
            return Formatter.formatFileSize(this, 0);
        }
        List<RunningProcessBean> killed = new ArrayList<RunningProcessBean>();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningProcessBean runningBean : processes) {
            String packageName = runningBean.getPackageName();
            activityManager.killBackgroundProcesses(packageName);
            killed.add(runningBean);
            size += runningBean.getMemorySize();
        }
        processes.removeAll(killed);
        return Formatter.formatFileSize(this, size);
    }

    public void createDialog() {
        progressDialog = new Dialog(this, R.style.dialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * One entry per running process whose name resolves as an installed package. Other names throw
     * NameNotFoundException and are skipped. Each entry gets name, package name and memory size.
     */
    public List<RunningProcessBean> getRunningProcesses() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = this.getPackageManager();
        List<RunningProcessBean> list = new ArrayList<RunningProcessBean>();
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                .getRunningAppProcesses();
        if (procList == null || procList.size() == 0) {
            return list;
        }
        for (final ActivityManager.RunningAppProcessInfo proc : procList) {
            String processName = proc.processName;
            // getProcessMemoryInfo takes an array of pids; querying one pid at a time makes index
            // 0 match this process.
            int pids[] = new int[1];
            pids[0] = proc.pid;
            Debug.MemoryInfo[] memoryInfoArray = activityManager
                    .getProcessMemoryInfo(pids);
            // getTotalPrivateDirty reports kilobytes, so multiplying by 1024 gives bytes; 2048
            // becomes 2097152.
            long size = memoryInfoArray[0].getTotalPrivateDirty() * 1024;
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(processName, 0);
                appInfo.loadIcon(pm);
                String label = appInfo.loadLabel(pm).toString();
                RunningProcessBean runningBean = new RunningProcessBean();
                runningBean.setName(label);
                runningBean.setPackageName(appInfo.packageName);
                runningBean.setMemorySize(size);
                list.add(runningBean);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public void onAnimEnd() {
        // Reached when DialProgress, registered in initViews, reports its animation done.
        resultIntent = new Intent(this, GuideActivity.class);
        // The cleared task means back from GuideActivity does not return here.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("size", sizeText);
        resultIntent.putExtra("from", "desktop");
        // Carries UnLockFinishActivity's simple name as the "to" extra; AD_POSITION below is the
        // same extra name that UnLockFinishActivity.getAdPosition reads.
        resultIntent.putExtra("to", UnLockFinishActivity.class.getSimpleName());
        if ("unlock".equals(fromSource)) {
            resultIntent.putExtra("AD_POSITION", 9);
        } else {
            resultIntent.putExtra("AD_POSITION", 6);
        }
        if (resultIntent != null) {
            startActivity(resultIntent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        setContentView(R.layout.activity_unlock_clean);
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("from");
            if ("unlock".equals(fromSource)) {
                // A launch from unlock while the lock is active ends here, before any view is set
                // up or any process is killed.
                if (LockState
                        .isLockActive(this)) {
                    finish();
                    return;
                }
                // Both the unlock time and the unlock interval get the current time.
                LockState.setUnlockTime(getApplicationContext(),
                        System.currentTimeMillis());
                LockState.setUnlockTimeInterval(getApplicationContext(), System.currentTimeMillis());
            }
        }
        initViews();
        updateSizeText();
        createDialog();
        EventLogger.logEvent("entry_unlockclean_activity_count");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Position 9 is destroyed whichever position was passed on, and the infinite rotation is
        // cancelled so it stops driving the view.
        AdManager.destroyAd(9);
        cancelAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(simpleName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(simpleName);
    }

}
