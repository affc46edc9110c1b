/*
 * Shows the privacy policy page in a WebView selected by the "url_type" extra, with a back arrow
 * that finishes the screen and the settings button hidden.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import app.clean.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends Activity {
    /**
     * Page name reported to the analytics agent in onPause and onResume.
     */
    private static final String TAG = WebActivity.class.getSimpleName();
    private WebView webView;
    private String urlType;
    private ImageView backButton;
    private TextView titleText;
    private ImageButton settingButton;

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        webView = findViewById(R.id.wb_privacy);
        settingButton = findViewById(R.id.ib_setting);
        settingButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadContent() {
        // Only "private_policy" loads a page and sets the title; "user_exp", any other value or a
        // missing extra leaves the WebView empty.
        if (!StringUtils.isEmpty(urlType) && urlType.equals("private_policy")) {
            webView.loadUrl("https://policy.example/PrivacyPolicy.html");
            titleText.setText(R.string.Privacy_Policy);
        } else if (!StringUtils.isEmpty(urlType) && urlType.equals("user_exp")) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the intent is null or the extra is absent.
            urlType = intent.getStringExtra("url_type");
        }
        // Views must be bound before loadContent writes to the WebView and the title.
        initViews();
        loadContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }
}
