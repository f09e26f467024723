/*
 * Shows a menu of six cards, each opening a cleaning or browsing screen once storage read
 * permission is granted, and manages this screen's banner and interstitial ads. Each card press
 * plays the shared push animation and asks for READ_EXTERNAL_STORAGE through TedPermission. Only
 * when permission is granted does it clear RimanHelper.is_ad_closed and start its target screen
 * with a fade. Every resume re-runs the FastSave-driven ad decision, which hides the ad area,
 * starts the consent process, or loads fresh ads. Back press tries the interstitial, and closing
 * it, or having none ready, ends in BackScreen.
 */
package mobi.belrafen.cleaner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

import mobi.belrafen.cleaner.duplicate.DuplicateDataActivity;
import mobi.belrafen.cleaner.duplicate.RimanClass;
import mobi.belrafen.cleaner.duplicate.RimanHelper;

public class FilePageActivity extends Activity {

  /**
   * Holds the most recently created instance so it can be handed to RimanClass.DoConsentProcess;
   * it is assigned in onCreate before any resume can use it.
   */
  public static Activity file_page_activity;

  CardView card_whatsapp,card_history,card_apk,card_empty,card_large,card_duplicate;
  TextView txt_whatsapp,txt_history,txt_apk,txt_empty,txt_large,txt_duplicate;

  /**
   * One Animation instance is shared by all six cards; it is only started at click time, after
   * onCreate has loaded it.
   */
  Animation push_animation;

  /**
   * These ad fields stay null until LoadAd runs; ShowInterstitialAd checks admob_interstitial for
   * null because offline, ad-free or not-yet-consented resumes never call LoadAd.
   */
  AdRequest banner_adRequest,interstitial_adRequest;
  AdView admob_banner_view;
  RelativeLayout rel_ad_layout;
  InterstitialAd admob_interstitial;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_filepage);

    // Assigned before initialise and before onResume, so the consent path in AdMobConsent never
    // receives a stale or null activity from a fresh launch.
    file_page_activity = this;

    push_animation = AnimationUtils.loadAnimation(this,R.anim.viewpush);

    initialise();
  }

  /**
   * Must run after setContentView, since every findViewById here resolves against
   * activity_filepage; it fetches the labels and cards, applies the font and attaches one click
   * listener per card.
   */
  public void initialise() {
    txt_whatsapp=(TextView)findViewById(R.id.txt_whatsapp);
    txt_history=(TextView)findViewById(R.id.txt_history);
    txt_apk=(TextView)findViewById(R.id.txt_apk);
    txt_empty=(TextView)findViewById(R.id.txt_empty);
    txt_large=(TextView)findViewById(R.id.txt_large);
    txt_duplicate=(TextView)findViewById(R.id.txt_duplicate);

    // The font is loaded once from the asset path in RimanHelper.falling_sky_font and shared by
    // all six labels.
    Typeface face = Typeface.createFromAsset(getAssets(), RimanHelper.falling_sky_font);
    txt_whatsapp.setTypeface(face);
    txt_history.setTypeface(face);
    txt_apk.setTypeface(face);
    txt_empty.setTypeface(face);
    txt_large.setTypeface(face);
    txt_duplicate.setTypeface(face);

    card_whatsapp=(CardView)findViewById(R.id.card_whatsapp);
    card_history=(CardView)findViewById(R.id.card_history);
    card_apk=(CardView)findViewById(R.id.card_apk);
    card_empty=(CardView)findViewById(R.id.card_empty);
    card_large=(CardView)findViewById(R.id.card_large);
    card_duplicate=(CardView)findViewById(R.id.card_duplicate);
    card_whatsapp.setOnClickListener(new View.OnClickListener(){


      @Override
      public void onClick(View view) {
        view.startAnimation(push_animation);
        TedPermission.with(FilePageActivity.this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListener() {
                  @Override
                  public void onPermissionGranted() {
                    // Each grant path clears the shared RimanHelper.is_ad_closed flag before
                    // leaving this screen.
                    RimanHelper.is_ad_closed = false;
                    Intent i = new Intent(FilePageActivity.this, WhatsAppActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                  }



                  // Denial does nothing: the user stays on this menu with no message, and the same
                  // applies to the other five cards.
                  @Override
                  public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                  }
                }).check();
      }});
    card_history.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view) {
        view.startAnimation(push_animation);
          TedPermission.with(FilePageActivity.this)
                  .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                  .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                      RimanHelper.is_ad_closed = false;
                      Intent i=new Intent(FilePageActivity.this, HistoryActivity.class);
                      startActivity(i);
                      overridePendingTransition(R.anim.fadein,R.anim.fadeout);
                    }



                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                  }).check();



      }});
    card_apk.setOnClickListener(new View.OnClickListener(){

      @Override
      public void onClick(View view) {
        view.startAnimation(push_animation);
          TedPermission.with(FilePageActivity.this)
                  .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                  .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                      RimanHelper.is_ad_closed = false;
                      Intent i=new Intent(FilePageActivity.this, ApkListActivity.class);
                      // The APK card and the large-files card open the same ApkListActivity; only
                      // this "value" extra differs, "1" here and "2" on the large-files card.
                      i.putExtra("value","1");
                      startActivity(i);
                      overridePendingTransition(R.anim.fadein,R.anim.fadeout);

                    }



                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                  }).check();



      }});
    card_empty.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view) {
        view.startAnimation(push_animation);
          TedPermission.with(FilePageActivity.this)
                  .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                  .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                      RimanHelper.is_ad_closed = false;
                      Intent i=new Intent(FilePageActivity.this, FileListActivity.class);
                      startActivity(i);
                      overridePendingTransition(R.anim.fadein,R.anim.fadeout);
                    }



                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                  }).check();


      }});
    card_large.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        view.startAnimation(push_animation);
         TedPermission.with(FilePageActivity.this)
                  .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                  .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                      RimanHelper.is_ad_closed = false;
                      Intent i=new Intent(FilePageActivity.this, ApkListActivity.class);
                      // Same target as the APK card; the "2" extra is what separates the two
                      // launches.
                      i.putExtra("value","2");
                      startActivity(i);
                      overridePendingTransition(R.anim.fadein,R.anim.fadeout);

                    }



                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                  }).check();





      }
    });
    card_duplicate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        view.startAnimation(push_animation);


          TedPermission.with(FilePageActivity.this)
                  .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                  .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                      RimanHelper.is_ad_closed = false;
                      Intent i=new Intent(FilePageActivity.this, DuplicateDataActivity.class);
                      startActivity(i);
                      overridePendingTransition(R.anim.fadein,R.anim.fadeout);

                    }



                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                  }).check();


      }
    });


  }

  @Override
  protected void onResume() {
    super.onResume();

    // Runs on every resume, so returning from any card's screen builds new ad requests and a new
    // interstitial.
    AdMobConsent();
  }

  /**
   * Decision order: REMOVE_ADS true hides ad_layout; offline also hides it; an EEA user without
   * ADS_CONSENT_SET goes to the consent process; all other cases load ads. For example, online,
   * EEA_USER true and ADS_CONSENT_SET false leads to DoConsentProcess and no ads load on that
   * resume.
   */
  private void AdMobConsent(){
    if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
      if(RimanClass.isOnline(this)){
        if(FastSave.getInstance().getBoolean("EEA_USER")){
          if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
            LoadAd();
          }else{
            RimanClass.DoConsentProcess(this, file_page_activity);
          }
        }else{
          LoadAd();
        }
      }else{
        rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
      }
    }else{
      rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
      rel_ad_layout.setVisibility(View.GONE);
    }
  }

  private void LoadAd(){
    try{
      Bundle extras = new Bundle();
      // The "npa" extra is the AdMob adapter's non-personalized-ads switch; it is attached only
      // when SHOW_NON_PERSONALIZE_ADS is set.
      extras.putString("npa", "1");

      if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
        banner_adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        interstitial_adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
      }else{
        banner_adRequest = new AdRequest.Builder()
                .build();

        interstitial_adRequest = new AdRequest.Builder()
                .build();
      }

      admob_banner_view = (AdView) findViewById(R.id.banner_ad);
      admob_banner_view.loadAd(banner_adRequest);

      // A new interstitial replaces any earlier one on each call, so the one shown on back press
      // is always the latest loaded.
      admob_interstitial = new InterstitialAd(this);
      admob_interstitial.setAdUnitId(RimanHelper.ad_mob_interstitial_id);
      admob_interstitial.loadAd(interstitial_adRequest);
      admob_interstitial.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onAdOpened() {
          super.onAdOpened();
        }

        @Override
        public void onAdClosed() {
          super.onAdClosed();
          // Closing the interstitial is what actually leaves this screen in the ad path.
          BackScreen();
        }
      });
    }catch (Exception e){
      // Any failure is only logged; the interstitial may then remain null, which
      // ShowInterstitialAd treats as no ad.
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // When ads are removed, the interstitial is skipped and the screen finishes with the fade
    // directly.
    if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
      ShowInterstitialAd();
    }else{
      BackScreen();
    }
  }

  /**
   * Three outcomes: a loaded ad is shown and its close callback calls BackScreen; an unloaded or
   * null ad calls BackScreen at once.
   */
  private void ShowInterstitialAd(){
    if(admob_interstitial != null){
      if(admob_interstitial.isLoaded()){
        admob_interstitial.show();
      }else{
        BackScreen();
      }
    }else{
      BackScreen();
    }
  }

  /**
   * Shared exit used by the back paths and the interstitial close callback, so every exit uses the
   * same fade pair.
   */
  private void BackScreen(){
    finish();
    overridePendingTransition(R.anim.fadein,R.anim.fadeout);
  }
}
