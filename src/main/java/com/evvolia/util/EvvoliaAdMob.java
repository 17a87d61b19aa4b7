/*
 * Shows three Google Mobile Ads placements in one Activity: a banner, a middle (rectangle) banner
 * and an interstitial. Callers first create each placement, which stores its size, gravity and
 * unit id and builds the view on the UI thread. No ad request is sent until bOpenBiddingComplete
 * is true: setOpenBiddingComplete loads the placements that already exist, and placements created
 * after it load right away. Banner views are added to the Activity content hidden, and the show
 * methods toggle their visibility or show the interstitial. SDK callbacks are passed on to
 * per-placement tracking and paid-event listeners, which are read when each event fires.
 */
package com.evvolia.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class EvvoliaAdMob {

    public static final boolean DEBUG = false;
    private static final String TAG = "EvvoliaAdMob";

    protected Activity mAct;

    /**
     * Bottom or top banner view; null until createBannerAdmob runs on the UI thread, and it stays
     * null when no banner size fits under the height limit.
     */
    protected AdView mAdview;

    protected AdView mAdmiddleview;

    /**
     * Either 0 or 1; middleOnlyView and admobsView set it to 1 the first time they show an
     * unloaded middle view, and only recreating the middle view resets it to 0.
     */
    private int mRequestCount = 0;
    /**
     * Set true by the middle view's onAdLoaded; only recreating the middle view sets it back to
     * false.
     */
    private boolean mbMiddleLoaded = false;

    /**
     * Holds the loaded interstitial; it is cleared when a load fails and again as soon as the ad
     * is shown.
     */
    protected InterstitialAd mFullview;

    protected AdSize mBannerSize;
    protected int mBannerGravity;
    protected String mBannerAdmobUnitId;
    /**
     * Highest banner height allowed, in the same design units as mBannerdesignHeight;
     * getBannerType and getBannerAdSize scale it to device pixels.
     */
    protected int mBannerlimitHeight;
    /**
     * Screen height the design units refer to; the device's heightPixels divided by this value
     * gives the scale factor.
     */
    protected int mBannerdesignHeight;

    protected AdSize mMiddleSize;
    protected int mMiddleGravity;
    protected String mMiddleAdmobUnitId;

    protected String mFullAdmobUnitId;

    //오픈 비딩 설정 완료
    public boolean bOpenBiddingComplete = false;

    //노출,클릭 리스너
    public interface MarketTrackingListener {
        //admob
        void onAdClicked();

        void onAdImpression();
    }

    //리스너
    public interface adListenerCallback {
        //admob
        void adLoaded();

        void adFailedToLoad();

        void adOpened();

        void adClosed();

        void adLeftApplication();
    }

    /**
     * admob.
     */

    //admob 노출,클릭 리스너
    private MarketTrackingListener banner_trackingListener = null;
    /**
     * Receives events from the middle view (mAdmiddleview).
     */
    private MarketTrackingListener rectangle_trackingListener = null;
    /**
     * Receives events from the interstitial (mFullview).
     */
    private MarketTrackingListener full_trackingListener = null;

    //페잉그래피 리스너
    private OnPaidEventListener banner_PaidEventListener = null;
    private OnPaidEventListener rectangle_PaidEventListener = null;
    private OnPaidEventListener full_PaidEventListener = null;

    public AdView getBannerAd() {
        return mAdview;
    }

    public AdView getMiddleAd() {
        return mAdmiddleview;
    }

    public InterstitialAd getFullAd() {
        return mFullview;
    }

    /**
     * Only stores the activity; no view is created and no ad is requested until the create methods
     * are called.
     */
    public EvvoliaAdMob(Activity activity) {
        mAct = activity;

        mAdview = null;
        mAdmiddleview = null;
        mFullview = null;
    }

    /**
     * The listener is read when each event fires, so it can be set before or after the banner is
     * created.
     */
    public void setBannerTrackingListener(MarketTrackingListener listener) {
        banner_trackingListener = listener;
    }

    public void setRectangleTrackingListener(MarketTrackingListener listener) {
        rectangle_trackingListener = listener;
    }

    public void setFullTrackingListener(MarketTrackingListener listener) {
        full_trackingListener = listener;
    }



    public void setBanner_PaidEventListener(OnPaidEventListener listener){
        this.banner_PaidEventListener = listener;
    }

    public void setRectangle_PaidEventListener(OnPaidEventListener listener){
        this.rectangle_PaidEventListener = listener;
    }

    public void setFull_PaidEventListener(OnPaidEventListener listener){
        this.full_PaidEventListener = listener;
    }

    //미디에이션 어댑터 클래스 이름을 반환한다.
    public String getMediationAdapterClassName(AdSize adSize) {
        // Compares by reference against the SDK constants, so an AdSize that is equal but a
        // different object falls through to the "null" result; FULL_BANNER is the key for the
        // interstitial.
        if (adSize == AdSize.BANNER) {
            // Returns the literal string "null", not a null reference, when the matching ad object
            // does not exist or has not loaded an ad yet.
            if (mAdview != null && mAdview.getResponseInfo() != null) {
                return mAdview.getResponseInfo().getMediationAdapterClassName();
            }
        } else if (adSize == AdSize.MEDIUM_RECTANGLE) {
            if (mAdmiddleview != null && mAdmiddleview.getResponseInfo() != null) {
                return mAdmiddleview.getResponseInfo().getMediationAdapterClassName();
            }
        } else if (adSize == AdSize.FULL_BANNER) {
            // mFullview is non-null only between a successful load and the moment the ad is shown.
            if (mFullview != null) {
                return mFullview.getResponseInfo().getMediationAdapterClassName();
            }
        }

        return "null";
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * 오픈 비딩 설정 완료
     */
    public void setOpenBiddingComplete() {
        // Set before the loads so that the guard in createAndloadFullAdmob passes, and so that
        // views created later load as soon as they are built.
        bOpenBiddingComplete = true;

        // 배너 광고
        AdRequest adRequest1 = getAdRequest();
        // A banner that is not built yet is skipped here; it loads at creation because the flag is
        // now set.
        if (mAdview != null) {
            mAdview.loadAd(adRequest1);
        }

        // 중간 광고
        AdRequest adRequest2 = getAdRequest();
        if (mAdmiddleview != null) {
            mAdmiddleview.loadAd(adRequest2);
        }

        // 전면 광고
        createAndloadFullAdmob();
    }

    /**
     * Stores the parameters, then builds the view later on the UI thread; mAdview is nulled at
     * once, so getBannerAd returns null until the rebuild finishes.
     */
    public void createBannerAd(AdSize adSize, int gravity, String unitid, int limitheight, int designHeight) {
        if (mAct == null) {
            return;
        }
        mAdview = null;

        /*
         * admob
         */
        mBannerSize = adSize;
        mBannerGravity = gravity;
        mBannerAdmobUnitId = unitid;
        mBannerlimitHeight = limitheight;
        mBannerdesignHeight = designHeight;

        if (mAct != null)
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    createBannerAdmob();

                }
            });
    }

    protected void createBannerAdmob() {
        mAdview = null;

        // Wraps the ad's own size and places it inside the content frame by mBannerGravity.
        FrameLayout.LayoutParams bannerAdmobLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, mBannerGravity);

        try {
            // Tries the adaptive banner first and falls back to the standard 50dp BANNER only when
            // the adaptive one is too tall.
            AdSize adSize = getBannerAdSize(mBannerlimitHeight, mBannerdesignHeight);
            if (adSize == null) {
                // Example: a return value of 0 means the standard banner is also too tall, so the
                // method returns without creating or adding any view.
                int type = getBannerType(mBannerSize, mBannerlimitHeight, mBannerdesignHeight);
                if (type == 2) {
                    adSize = AdSize.BANNER;
                } else {
                    return;
                }
            }

            mAdview = new AdView(mAct);
            mAdview.setAdSize(adSize);
            mAdview.setAdUnitId(mBannerAdmobUnitId);

            // Added as an extra child over the existing content, so the ad overlays the layout
            // rather than taking space in it.
            mAct.addContentView(mAdview, bannerAdmobLayout);

            //오픈 비딩 설정 완료
            if(bOpenBiddingComplete)
            {
                AdRequest adRequest = getAdRequest();
                mAdview.loadAd(adRequest);
            }

            // 한 번 표시한 뒤 숨김
            mAdview.setVisibility(View.VISIBLE);
            mAdview.setVisibility(View.GONE);

            /*
             * admob
             */
            //페잉그래피 리스너
            mAdview.setOnPaidEventListener(new OnPaidEventListener(){
                public void onPaidEvent(AdValue adValue){
                    if(banner_PaidEventListener != null){
                        banner_PaidEventListener.onPaidEvent(adValue);
                    }
                }
            });

            mAdview.setAdListener(new AdListener() {

                // Raises the view above content added later, then reports the load to the tracking
                // listener as an impression; the SDK's own onAdImpression is not passed on.
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (mAdview != null) {
                        mAdview.bringToFront();
                    }

                    /*
                     * 노출,클릭 리스너
                     */
                    if (banner_trackingListener != null) {
                        banner_trackingListener.onAdImpression();
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                // The opened event is reported to the tracking listener as a click; onAdClicked
                // itself is not passed on.
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (banner_trackingListener != null) {
                        banner_trackingListener.onAdClicked();
                    }
                }
            });
        } catch (Exception e) {
            // A failure at any step destroys the partly built view and leaves mAdview null; the
            // view may already have been added to the content.
            if (mAdview != null) {
                mAdview.destroy();
                mAdview = null;
            }
        }
    }

    /**
     * Resets the load counters so that the next show of the new view can send one request of its
     * own.
     */
    public void createMiddleAd(AdSize adSize, int gravity, String unitid) {
        if (mAct == null) {
            return;
        }

        mAdmiddleview = null;

        /*
         * admob
         */
        mMiddleSize = adSize;
        mMiddleGravity = gravity;
        mMiddleAdmobUnitId = unitid;
        mRequestCount = 0;
        mbMiddleLoaded = false;

        if (mAct != null)
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    createMiddleAdmob();
                }
            });
    }

    /**
     * Repeats the reset because this runs later on the UI thread, after createMiddleAd has
     * returned.
     */
    protected void createMiddleAdmob() {
        mAdmiddleview = null;
        mRequestCount = 0;
        mbMiddleLoaded = false;

        FrameLayout.LayoutParams middleAdmobLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, mMiddleGravity);

        try {
            mAdmiddleview = new AdView(mAct);
            mAdmiddleview.setAdSize(mMiddleSize);
            mAdmiddleview.setAdUnitId(mMiddleAdmobUnitId);

            mAct.addContentView(mAdmiddleview, middleAdmobLayout);

            //오픈 비딩 설정 완료
            if(bOpenBiddingComplete)
            {
                AdRequest adRequest = getAdRequest();
                mAdmiddleview.loadAd(adRequest);
            }

            // 한 번 표시한 뒤 숨김
            mAdmiddleview.setVisibility(View.VISIBLE);
            mAdmiddleview.setVisibility(View.GONE);

            /*
             * admob
             */
            //페잉그래피 리스너
            mAdmiddleview.setOnPaidEventListener(new OnPaidEventListener(){
                public void onPaidEvent(AdValue adValue){
                    if(rectangle_PaidEventListener != null){
                        rectangle_PaidEventListener.onPaidEvent(adValue);
                    }
                }
            });

            mAdmiddleview.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Once set, the show methods stop sending load requests for this view.
                    mbMiddleLoaded = true;

                    if (mAdmiddleview != null) {
                        mAdmiddleview.bringToFront();
                    }

                    /*
                     * 노출,클릭 리스너
                     */
                    if (rectangle_trackingListener != null) {
                        rectangle_trackingListener.onAdImpression();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (rectangle_trackingListener != null) {
                        rectangle_trackingListener.onAdClicked();
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        } catch (Exception e) {
            if (mAdmiddleview != null) {
                mAdmiddleview.destroy();
                mAdmiddleview = null;
            }
        }
    }

    /**
     * Unlike the banner paths this does not switch to the UI thread; it builds and loads on the
     * calling thread.
     */
    public void createFullAd(String unitid) {
        if (mAct == null) {
            return;
        }

        mFullview = null;

        /*
         * admob
         */
        mFullAdmobUnitId = unitid;

        // Cleared so that fullOnlyView won't show anything until a new load succeeds.
        bInterAdReady = false;

        createFullAdmob();
    }

    /**
     * True after an interstitial load succeeds; fullOnlyView and admobsView check it before
     * showing.
     */
    private boolean bInterAdReady = false;

    /**
     * Does nothing before open bidding is complete or before a unit id is set; each call otherwise
     * sends a new load, whose result replaces mFullview.
     */
    private void createAndloadFullAdmob() {
        if(!bOpenBiddingComplete)
            return;

        if (mFullAdmobUnitId == null) {
            return;
        }

        // 전면 광고 요청
        AdRequest adRequest = getAdRequest();
        InterstitialAd.load(mAct, mFullAdmobUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The flag is set before the ad is stored; both happen in the same callback, so a
                // show check sees them together.
                bInterAdReady = true;
                mFullview = interstitialAd;

                mFullview.setOnPaidEventListener(new OnPaidEventListener(){
                    public void onPaidEvent(AdValue adValue){
                        if(full_PaidEventListener != null){
                            full_PaidEventListener.onPaidEvent(adValue);
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // After a failure mFullview is null, so fullOnlyView and admobsView skip the
                // interstitial until another load succeeds.
                mFullview = null;
            }
        });
    }

    /**
     * Clears the ready flag before a new load so the previous state can't let a show through.
     */
    protected void createFullAdmob() {
        bInterAdReady = false;

        createAndloadFullAdmob();
    }

    /**
     * Only changes visibility; it never sends a load request.
     */
    public void bannerOnlyView(final boolean b) {
        if (mAct != null)
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    if (mAdview != null) {
                        if (b) {
                            mAdview.setVisibility(View.VISIBLE);
                        } else {
                            mAdview.setVisibility(View.GONE);
                        }
                    }
                }
            });
    }

    public void middleOnlyView(final boolean b) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    if (mAdmiddleview != null) {
                        if (b) {
                            // Example: on the first show of an unloaded view the count goes from 0
                            // to 1 and one request is sent. Later shows send nothing, even if that
                            // load fails. When bidding is not complete the count is still set to 1
                            // without a request.
                            if(mbMiddleLoaded == false && mRequestCount == 0)
                            {
                                mRequestCount = 1;

                                //오픈 비딩 설정 완료
                                if (bOpenBiddingComplete) {
                                    AdRequest adRequest = getAdRequest();
                                    mAdmiddleview.loadAd(adRequest);
                                }
                            }

                            mAdmiddleview.setVisibility(View.VISIBLE);
                        } else {
                            mAdmiddleview.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the interstitial only when mFullview exists and bInterAdReady is true; otherwise the
     * call does nothing.
     */
    public void fullOnlyView() {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    if (mFullview != null) {
                        if (bInterAdReady) {
                            // The callback is attached just before show, so click and impression
                            // events reach full_trackingListener for this ad only.
                            mFullview.setFullScreenContentCallback(new FullScreenContentCallback() {
                                // Dismissing the ad starts loading the next interstitial.
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    createAndloadFullAdmob();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                }

                                // Clearing mFullview once the ad is shown keeps later calls from
                                // showing the same ad again; the replacement comes from the reload
                                // after dismissal.
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    mFullview = null;
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();

                                    /*
                                     * 노출,클릭 리스너
                                     */
                                    if (full_trackingListener != null) {
                                        full_trackingListener.onAdClicked();
                                    }
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();

                                    /*
                                     * 노출,클릭 리스너
                                     */
                                    if (full_trackingListener != null) {
                                        full_trackingListener.onAdImpression();
                                    }
                                }
                            });

                            mFullview.show(mAct);
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles the middle view first, then the interstitial, then the banner, all in one UI-thread
     * run.
     */
    public void admobsView(final boolean bBanner, final boolean bMiddle, final boolean bFull) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    if (mAdmiddleview != null) {
                        if (bMiddle) {
                            if(mbMiddleLoaded == false && mRequestCount == 0)
                            {
                                mRequestCount = 1;

                                //오픈 비딩 설정 완료
                                if (bOpenBiddingComplete) {
                                    AdRequest adRequest = getAdRequest();
                                    mAdmiddleview.loadAd(adRequest);
                                }
                            }

                            mAdmiddleview.setVisibility(View.VISIBLE);
                        } else {
                            mAdmiddleview.setVisibility(View.GONE);
                        }
                    }

                    if (mFullview != null) {
                        if (bFull) {
                            if(bInterAdReady)
                            {
                                // Already on the UI thread here, so Activity.runOnUiThread inside
                                // fullOnlyView runs the show at once rather than queuing it.
                                fullOnlyView();
                            }
                            else
                            {
                                // Ready is false here, so a new load is requested instead of a
                                // show.
                                createAndloadFullAdmob();
                            }
                        }
                    }

                    if (mAdview != null) {
                        if (bBanner) {
                            mAdview.setVisibility(View.VISIBLE);
                        } else {
                            mAdview.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * admob.
     */
    public void pause() {
        // Only the two banner views take part in the lifecycle calls; the interstitial has no
        // pause or resume here.
        if (mAdview != null) {
            mAdview.pause();
        }

        if (mAdmiddleview != null) {
            mAdmiddleview.pause();
        }
    }

    public void resume() {
        if (mAdview != null) {
            mAdview.resume();
        }

        if (mAdmiddleview != null) {
            mAdmiddleview.resume();
        }
    }

    public void destroy() {
        if (mAdview != null) {
            mAdview.destroy();
        }

        if (mAdmiddleview != null) {
            mAdmiddleview.destroy();
        }
    }

    /*
     * admob
     */
    protected AdRequest getAdRequest() {

        // A default request with no extras; each call builds a new one.
        AdRequest.Builder builder = new AdRequest.Builder();

        return builder.build();
    }

    //기본 배너 높이가 기기 높이 비율로 환산한 기준 높이 이하이면 2, 아니면 0
    private int getBannerType(AdSize admobSize, int limitheight, int designheight) {
        // Example: heightPixels 1920, designheight 1280, limitheight 100 give a ratio of 1.5 and a
        // limit of 150px. At density 3 the 50dp BANNER is 150px, and 150 <= 150 returns 2. If
        // designheight is 0, float division gives Infinity, so any positive limit lets the banner
        // through.
        DisplayMetrics displayMetrics = mAct.getResources().getDisplayMetrics();
        float deviceheight = displayMetrics.heightPixels;

        float height_ratio = deviceheight / designheight;//배너 높이 비율
        float bannerLimitHeight = limitheight * height_ratio;//기기에 적용된 배너 출력 기준 높이

        //배너크기를 배너높이 비율로 계산해 기준 값 보다 작을 경우만 허용처리
        float bannerHeight = AdSize.BANNER.getHeightInPixels(mAct);
        if (bannerHeight <= bannerLimitHeight) {
            return 2;
        }
        return 0;
    }

    //적응형 배너 크기가 기준 높이 이하이면 반환, 아니면 null
    private AdSize getBannerAdSize(int limitheight, int designheight)
    {
        // Uses the same scaling as getBannerType, but tests the adaptive banner, whose height
        // depends on screen width and orientation.
        DisplayMetrics displayMetrics = mAct.getResources().getDisplayMetrics();
        float deviceheight = displayMetrics.heightPixels;

        float height_ratio = deviceheight / designheight;//배너 높이 비율
        float bannerLimitHeight = limitheight * height_ratio;//기기에 적용된 배너 출력 기준 높이

        //기기 비율 기준 크기 결정처리
        Display display = mAct.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to dp, which the adaptive-size API expects; for example 1080px
        // at density 2.625 becomes 411 after truncation.
        int adWidth = (int) (widthPixels / density);

        AdSize new_adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mAct, adWidth);

        // A null return tells createBannerAdmob to try the standard banner instead.
        return new_adSize.getHeightInPixels(mAct) <= bannerLimitHeight ? new_adSize : null;
    }
}
