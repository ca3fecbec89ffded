/*
 * Decides whether banner ads are shown and loads one into a PublisherAdView, choosing its size
 * from the three AppConfig size flags. The view is collapsed to zero height before loading and
 * expanded to wrap content, with a 7dp bottom margin, only when the load succeeds. On failure, the
 * optional divider views are hidden instead. The static trackerMap keeps one web ad tracker per
 * list position and replaces it when that position reloads. displayDfpAd returns the size code it
 * used, so callers can pass that code back for the same slot.
 */
package core2.maz.com.core2.features.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.moat.analytics.mobile.bbg.MoatFactory;
import com.moat.analytics.mobile.bbg.WebAdTracker;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.HashMap;
import java.util.Random;

public class DfpAdUtils {
    private static WebAdTracker adTracker;
    public static HashMap<Integer, WebAdTracker> trackerMap = new HashMap<>();

    /**
     * True only when the banner ad unit id is non-empty, an app feed is cached, and its ad
     * frequency is non-zero.
     */
    public static boolean hasDfpAd() {
        String adUnitBannerId = MyApplication.getAppContext().getResources().getString(R.string.kDFPBannerAdUnitId);
        return (adUnitBannerId != null && adUnitBannerId.length() > 0) &&
                CachingManager.getAppFeed() != null &&
                CachingManager.getAppFeed().getAdFrequency() != 0;

    }

    /**
     * A size of 0 asks for a random choice. In three-size mode, 1 means banner, 2 medium rectangle
     * and 3 large banner. The two-size branches map 1 and 2 to their own pair, in the order set
     * out in each branch.
     */
    public static int displayDfpAd(final PublisherAdView mPublisherAdView, int size, final View view_line_top, final View view_line_bottom, final int position) {

        ViewGroup.LayoutParams layoutParams = mPublisherAdView.getLayoutParams();
        // Zero height keeps the empty slot invisible until onAdLoaded restores it.
        layoutParams.height = 0;
        mPublisherAdView.setLayoutParams(layoutParams);
        if (AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
            Random rand = new Random();
            // Example: with all three flags on and size 0, nextInt(3) gives 0 to 2, so size
            // becomes 1 to 3. A draw of 1 gives size 2, a medium rectangle.
            if (size == 0)
                size = rand.nextInt(3) + 1;

            if (size == 1)
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            else if (size == 2)
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            else if (size == 3)
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);

        } else if (AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE) {
            Random rand = new Random();
            if (size == 0)
                size = rand.nextInt(2) + 1;

            if (size == 1)
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            else if (size == 2)
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);

        } else if (AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
            Random rand = new Random();
            if (size == 0)
                size = rand.nextInt(2) + 1;

            if (size == 1)
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            else if (size == 2)
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);

        } else if (!AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
            Random rand = new Random();
            if (size == 0)
                size = rand.nextInt(2) + 1;

            // In this pair the order is swapped compared with the banner pairs: 1 is a medium
            // rectangle and 2 is a large banner.
            if (size == 1)
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            else if (size == 2)
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);

        } else {
            // With exactly one flag on, that size is fixed and no random choice is needed.
            if (AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE)
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            else if (!AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE)
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
            else if (!AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE)
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            // Returning 0 here means callers store no size choice for the slot.
            size = 0;
        }
        mPublisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the dividers are hidden; the ad view itself stays at zero height.
                if (view_line_top != null)
                    view_line_top.setVisibility(View.GONE);
                if (view_line_bottom != null)
                    view_line_bottom.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // This cast requires the parent layout to supply MarginLayoutParams.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPublisherAdView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.bottomMargin = Math.round(AppUtils.dipToPixels(MyApplication.getAppContext(), 7));
                mPublisherAdView.setLayoutParams(params);

                // Tracking runs only in non-staging builds that also pass the AppConstants flavor
                // check.
                if (!AppConfig.IS_STAGING && AppConstants.isBloomberg()) {

                    if (trackerMap.get(position) != null) { // stops and drops the previous tracker for this position
                        trackerMap.get(position).stopTracking();
                        trackerMap.remove(position);
                    }
                    // The new tracker is kept both in the static adTracker field and in the map
                    // under this position. Map entries persist across views until that position
                    // loads again.
                    adTracker = MoatFactory.create().createWebAdTracker(mPublisherAdView);
                    adTracker.startTracking();
                    trackerMap.put(position, adTracker);

                }
            }
        });
        // Devices registered here as test devices receive test ads instead of live ones.
        mPublisherAdView.loadAd(new PublisherAdRequest.Builder()
                .addTestDevice("19A54BC8BEAF0B73D90675B6F36643BF")
                .addTestDevice("A46B0D4D0EA20093CFBD2FA0A25091C0")
                .build());
        // This is the size code that was actually used, or 0 when the size was fixed by a single
        // flag.
        return size;


    }
}
