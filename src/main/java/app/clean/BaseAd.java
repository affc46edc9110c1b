package app.clean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorrelix.moring.youime.grety.ggao.ads.AdKey;
import com.dorrelix.moring.youime.grety.ggao.ads.AdLoadListener;

/**
 * One ad request of one network and format. A subclass loads through its network's SDK; the
 * view the network fills is kept here, shown in a container and dropped on destroy.
 */
public abstract class BaseAd {
    private final AdKey key;
    private final String source;
    private View adView;

    protected BaseAd(AdKey key, String source) {
        this.key = key;
        this.source = source;
    }

    public AdKey getKey() {
        return key;
    }

    public String getSource() {
        return source;
    }

    /**
     * How long AdManager blocks new requests for this key after a failure.
     */
    public long getRetryDelay() {
        return 30 * 1000;
    }

    public abstract void load(Context context, AdLoadListener listener);

    protected void loadGoogle(final com.google.android.gms.ads.AdView view, final AdLoadListener listener) {
        view.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                filled(view, listener);
            }
        });
        view.loadAd();
    }

    protected void loadFacebook(final com.facebook.ads.AdView view, final AdLoadListener listener) {
        view.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                filled(view, listener);
            }
        });
        view.loadAd();
    }

    private void filled(View view, AdLoadListener listener) {
        adView = view;
        listener.onAdLoaded(this);
    }

    public void show(ViewGroup container) {
        if (adView == null || container == null) {
            return;
        }
        detach();
        container.removeAllViews();
        container.addView(adView);
    }

    public void destroy() {
        if (adView != null) {
            detach();
            adView = null;
        }
    }

    private void detach() {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
