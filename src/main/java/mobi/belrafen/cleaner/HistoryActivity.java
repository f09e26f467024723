/*
 * Lists the browsers installed on the device in a two-column grid and shows a native ad under the
 * same FastSave consent rules as the file menu. onCreate first scans all installed applications
 * for package names containing "com.android.browser", then probes each entry of the fixed pkg
 * list. Matches are appended, in that order, to two parallel vectors that AppListAdapter receives.
 * Resume decides whether to hide the ad area, run consent, or load a unified native ad into
 * native_ad_layout. Restarting stops the OverlayClass service, and back finishes with a fade.
 */
package mobi.belrafen.cleaner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.medialablk.easytoast.EasyToast;

import java.util.List;
import java.util.Vector;

import mobi.belrafen.cleaner.duplicate.RimanClass;
import mobi.belrafen.cleaner.duplicate.RimanHelper;

public class HistoryActivity extends Activity {

  public static Activity history_activity;
  RecyclerView rView;
  AppListAdapter appListAdapter;
  GridLayoutManager lLayout;

  AdRequest native_ad_request;
  RelativeLayout rel_native_ad;

  /**
   * Parallel to pkgname: index j here pairs with display name j there, and the loop in onCreate
   * indexes pkgname by pkg.length, so a shorter pkgname array would throw
   * ArrayIndexOutOfBoundsException.
   */
  String pkg[] = {"com.android.chrome",
                  "com.uc.browser.en",
                  "com.opera.mini.native",
                  "org.mozilla.firefox",
                  "com.UCMobile.intl",
                  "mobi.mgeek.TunnyBrowser",
                  "com.opera.browser",
                  "com.cloudmosa.puffinFree",
                  "com.transsion.phoenix",
                  "org.mozilla.focus",
                  "com.sec.android.app.sbrowser",
                  "com.microsoft.emmx"};

  String pkgname[] = {"Chrome",
                      "UC Browser Mini",
                      "Opera Mini",
                      "Firefox",
                      "UC Browser",
                      "Dolphin Browser",
                      "Opera Browser",
                      "Puffin Web Browser",
                      "Phoenix browser",
                      "Firefox Focus",
                      "Samsung Internet Browser",
                      "Microsoft Edge"};

  PackageManager packageManager = null;

  /**
   * Parallel vectors where the same index describes one app; both are filled only in onCreate,
   * before the adapter is built from them.
   */
  Vector<String> vct_pkg,vct_name;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history);

    history_activity = this;

    packageManager = getPackageManager();
    vct_pkg=new Vector<>();
    vct_name=new Vector<>();


    // Flag 0 asks for the basic ApplicationInfo of every installed package, which is all the label
    // and name lookups below need.
    List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
    Log.d("appsize",""+packages.size());

    for (int i = 0;i<packages.size();i++){

      ApplicationInfo packageInfo = packages.get(i);

      // loadLabel can return any CharSequence, such as a styled label, so its text is taken.
      String title = packageInfo.loadLabel(packageManager).toString();
      String pkgname=packageInfo.packageName;
      Log.d("title123",""+pkgname);

      // A substring match, so every matching package adds one entry whose package is the fixed
      // "com.android.browser" but whose name is that package's own label; for example
      // "com.android.browser.x" adds ("com.android.browser", its label).
      if (pkgname.contains("com.android.browser")) {

        Log.d("contain123","yes");
        vct_pkg.add("com.android.browser");
        vct_name.add(title);

      }

    }

    // Runs after the scan, so built-in matches appear first in the grid, followed by installed
    // list entries in array order.
    for(int j=0;j<pkg.length;j++){
      Log.d("pkgdata",""+pkg[j]);
      checkapp(pkg[j],pkgname[j]);
    }


    rView = (RecyclerView) findViewById(R.id.app_recycler_view);
    lLayout = new GridLayoutManager(HistoryActivity.this, 2);
    rView.setHasFixedSize(true);
    rView.setLayoutManager(lLayout);
    rView.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
    appListAdapter = new AppListAdapter(HistoryActivity.this, vct_pkg,vct_name);
    rView.setAdapter(appListAdapter);
    // With no matches the grid is left empty and only a long info toast explains it.
    if (vct_pkg.size() == 0) {
      EasyToast.info(HistoryActivity.this, "No browser available..", Toast.LENGTH_LONG);
    }
  }

  /**
   * Appends the pair only when the package is installed, keeping both vectors the same length.
   */
  public void checkapp(String pkg,String pkgName){

    // To check it is already installed or not.
    boolean isAppInstalled = appInstalledOrNot(pkg);

    //If Application is installed
    if(isAppInstalled) {
      Log.d("packagedata",pkg+"::"+pkgName);
      vct_pkg.add(pkg);
      vct_name.add(pkgName);

      Log.i("Applicationdetail", "Application is already installed.");
    }
    else
    {
      Log.i("Applicationdetail", "Application is not currently installed.");
    }

  }


  /**
   * Installation is inferred from getPackageInfo succeeding; NameNotFoundException means absent,
   * so each missing browser also logs a stack trace.
   */
  private boolean appInstalledOrNot(String uri) {
    PackageManager pm = getPackageManager();
    boolean app_installed;
    try {
      pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
      app_installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      app_installed = false;
    }
    return app_installed;
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    Log.d("callback","restart");
    // Each return to this screen after it was stopped stops the OverlayClass service.
    stopService(new Intent(HistoryActivity.this, OverlayClass.class));

  }


  @Override
  protected void onResume() {
    super.onResume();

    AdMobConsent();
  }

  /**
   * Same decision order as the file menu: ad-free or offline hides ad_layout, an EEA user without
   * stored consent goes to the consent process, and otherwise the native ad loads.
   */
  private void AdMobConsent(){
    if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
      if(RimanClass.isOnline(this)){
        if(FastSave.getInstance().getBoolean("EEA_USER")){
          if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
            LoadUnifiedNativeAd();
          }else{
            RimanClass.DoConsentProcess(this, history_activity);
          }
        }else{
          LoadUnifiedNativeAd();
        }
      }else{
        rel_native_ad=(RelativeLayout)findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
      }
    }else{
      rel_native_ad=(RelativeLayout)findViewById(R.id.ad_layout);
      rel_native_ad.setVisibility(View.GONE);
    }
  }

  private void LoadUnifiedNativeAd(){
    AdLoader.Builder builder = new AdLoader.Builder(this, RimanHelper.ad_mob_native_ad_id);
    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
      @Override
      public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Each loaded ad replaces whatever the frame held, so repeated resumes never stack ads.
        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                .inflate(R.layout.native_ad_unified, null);
        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
      }
    });

    // Video ads start muted.
    VideoOptions videoOptions = new VideoOptions.Builder()
            .setStartMuted(true)
            .build();

    NativeAdOptions adOptions = new NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build();

    builder.withNativeAdOptions(adOptions);

    AdLoader adLoader = builder.withAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        Log.e("Unified Native:", "Failed to load native ad!");
      }
    }).build();

    Bundle extras = new Bundle();
    // Sent only when SHOW_NON_PERSONALIZE_ADS is set, the same rule the file menu uses for its
    // banner and interstitial.
    extras.putString("npa", "1");

    if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
      native_ad_request = new AdRequest.Builder()
              .addNetworkExtrasBundle(AdMobAdapter.class, extras)
              .build();
    }else{
      native_ad_request = new AdRequest.Builder().build();
    }

    adLoader.loadAd(native_ad_request);
  }

  /**
   * Registers each asset view with the ad view, fills text and visibility from the ad, then binds
   * the ad last with setNativeAd.
   */
  private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
    VideoController vc = nativeAd.getVideoController();
    vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
      @Override
      public void onVideoEnd() {
        super.onVideoEnd();
      }
    });

    View aAdIconView = adView.findViewById(R.id.ad_app_icon);
    View aAdHeadline = adView.findViewById(R.id.ad_headline);
    View aAdBody = adView.findViewById(R.id.ad_body);
    View aAdStars = adView.findViewById(R.id.ad_stars);
    View aAdPrice = adView.findViewById(R.id.ad_price);
    View aAdStore = adView.findViewById(R.id.ad_store);
    View aAdAdvertiser = adView.findViewById(R.id.ad_advertiser);
    View calltoAction = adView.findViewById(R.id.ad_call_to_action);

    adView.setIconView(aAdIconView);
    adView.setHeadlineView(aAdHeadline);
    adView.setBodyView(aAdBody);
    adView.setStarRatingView(aAdStars);
    adView.setPriceView(aAdPrice);
    adView.setStoreView(aAdStore);
    adView.setAdvertiserView(aAdAdvertiser);
    adView.setCallToActionView(calltoAction);
    MediaView adMediaView = adView.findViewById(R.id.ad_media);
    adView.setMediaView(adMediaView);

    ImageView mainImage = adView.findViewById(R.id.ad_image);
    // The static image view is always hidden; images and video show through the registered
    // MediaView instead.
    mainImage.setVisibility(View.GONE);

    ((TextView) aAdHeadline).setText(nativeAd.getHeadline());
    ((TextView) aAdBody).setText(nativeAd.getBody());
    ((Button) calltoAction).setText(nativeAd.getCallToAction());

    // Optional assets are checked for null before use; a missing icon is collapsed with GONE,
    // while the other optional views first become INVISIBLE.
    if (nativeAd.getIcon() == null) {
      aAdIconView.setVisibility(View.GONE);
    } else {
      ((ImageView) aAdIconView).setImageDrawable(nativeAd.getIcon().getDrawable());
      aAdIconView.setVisibility(View.VISIBLE);
    }

    if (nativeAd.getPrice() == null) {
      aAdPrice.setVisibility(View.INVISIBLE);
    } else {
      aAdPrice.setVisibility(View.VISIBLE);
      ((TextView) aAdPrice).setText(nativeAd.getPrice());
    }

    if (nativeAd.getStore() == null) {
      aAdStore.setVisibility(View.INVISIBLE);
    } else {
      aAdStore.setVisibility(View.VISIBLE);
      ((TextView) aAdStore).setText(nativeAd.getStore());
    }

    if (nativeAd.getStarRating() == null) {
      aAdStars.setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) aAdStars).setRating(nativeAd.getStarRating().floatValue());
      aAdStars.setVisibility(View.VISIBLE);
    }

    if (nativeAd.getAdvertiser() == null) {
      aAdAdvertiser.setVisibility(View.INVISIBLE);
    } else {
      ((TextView) aAdAdvertiser).setText(nativeAd.getAdvertiser());
      aAdAdvertiser.setVisibility(View.VISIBLE);
    }

    // These calls run after the null checks and set the final state: body, store and price always
    // end GONE, and stars and advertiser always end VISIBLE, even when their values were null.
    aAdBody.setVisibility(View.GONE);
    aAdStars.setVisibility(View.VISIBLE);
    aAdAdvertiser.setVisibility(View.VISIBLE);
    aAdStore.setVisibility(View.GONE);
    aAdPrice.setVisibility(View.GONE);

    // Called only after every asset view is registered and filled.
    adView.setNativeAd(nativeAd);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Back always finishes through BackScreen, which adds the fade; this screen shows no
    // interstitial.
    BackScreen();
  }

  private void BackScreen(){
    finish();
    overridePendingTransition(R.anim.fadein,R.anim.fadeout);
  }
}
