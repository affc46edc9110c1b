/*
 * Finish screen titled with R.string.clean whose ad position comes from the AD_POSITION extra,
 * falling back to 9.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import com.dorrelix.moring.youime.grety.R;

public class UnLockFinishActivity extends BaseFinishActivity {

    @Override
    public int getTitleRes() {
        return R.string.clean;
    }

    @Override
    public int getAdPosition() {
        return getIntent().getIntExtra("AD_POSITION", 9);
    }
}
