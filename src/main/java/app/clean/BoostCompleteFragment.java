/*
 * Shows the result page after a boost. It reads the cleaned size from the "data" argument, shows
 * it formatted, and handles three buttons: back and back-to-home finish the host activity, and
 * boost asks the host BoostActivity to open the junk page. AdManager is prepared, shown on resume
 * and released on destroy, always with the argument 3.
 */
package app.clean;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdManager;
import com.dorrelix.moring.youime.grety.ui.activity.BoostActivity;

/**
 * Function: Used for boost result page.
 */
public class BoostCompleteFragment extends BaseFragment implements View.OnClickListener {

    // Params.
    private long cleanedSize;

    // UI.
    private FrameLayout adBannerLayout;

    private void setCleanedSizeText(View v) {
        TextView cleanedSizeText = v.findViewById(R.id.tv_cleaned_size);
        cleanedSizeText.setText(FileUtils.formatSize(cleanedSize));
    }

    private void bindClickListeners(View v) {
        v.findViewById(R.id.iv_back).setOnClickListener(this);
        v.findViewById(R.id.tv_back_to_home).setOnClickListener(this);
        v.findViewById(R.id.tv_boost).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boost_complete;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View v) {
        AdManager.prepare(3);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments, or this throws; when "data" is missing,
        // Bundle.getLong returns 0. The value is read here, before setCleanedSizeText uses it.
        cleanedSize = bundle.getLong("data");
        bindClickListeners(v);
        setCleanedSizeText(v);
        adBannerLayout = v.findViewById(R.id.ad_banner_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Quit from boost activity.
                getActivity().finish();
                break;
            case R.id.tv_back_to_home:
                // Quit from boost activity.
                getActivity().finish();
                break;
            case R.id.tv_boost:
                // The cast throws if the host is not a BoostActivity.
                BoostActivity activity = (BoostActivity) getActivity();
                activity.openJunkPage();
                break;
        }
    }

    @Override
    public void onDestroy() {
        AdManager.release(3);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.show(3, adBannerLayout);
    }
}
