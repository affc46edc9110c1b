/*
 * Shows the app version name and closes when the title bar is tapped. onResume and onPause report
 * page start and end to the analytics agent under the simple class name.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import app.clean.AppPrefs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements View.OnClickListener {
    private LinearLayout titleLayout;
    private TextView versionText;

    private String className = AboutActivity.class.getSimpleName();

    @Override
    public void onClick(View view) {
        // Only the title layout is given this listener, so any other id falls through the switch
        // with no effect.
        switch (view.getId()) {
            case R.id.ll_title:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        titleLayout = findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);
        versionText = findViewById(R.id.tv_version_name);
        versionText.setText(AppPrefs.getAppVersionName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause reports the session first and then the page end, mirroring onResume, which starts
        // the page before the session.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(className);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(className);
        MobclickAgent.onResume(this);
    }
}
