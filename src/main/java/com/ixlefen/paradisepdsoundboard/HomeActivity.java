package com.ixlefen.paradisepdsoundboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Main menu. Each category button opens ListaSond with a "Filtr" extra holding a lowercase
 * category word.
 */
public class HomeActivity extends AppCompatActivity {

    private static long back_pressed; // Czas ostatniego wciśnięcia przycisku wstecz
    private AdView adView;
    private FrameLayout adContainerView;
    private AdView mAdView;
    // Klucz do obsługi ADMOBA.
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_menu);
        // Inicjalizacja formy.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Formatka do obsługi reklam Admoba
        adContainerView = findViewById(R.id.adconMenu);
        // Ładowanie banera po załadowaniu interfejsu.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the container so the banner is built only after the layout is
                // attached.
                loadBanner();
            }
        });

    }

    public void Kapitan(View view) { // Filtr sond kapitana
        Intent intent = new Intent(HomeActivity.this, ListaSond.class);
        // ListaSond matches this value with contains() against raw resource names, so it must
        // appear in them in lowercase.
        intent.putExtra("Filtr", "kapitan");
        startActivity(intent);
    }

    public void gina(View view) { // Filtr sond Giny
        Intent intent = new Intent(HomeActivity.this, ListaSond.class);
        intent.putExtra("Filtr", "gina");
        startActivity(intent);
    }

    public void kevin(View view) { // Filtr sond Kevina
        Intent intent = new Intent(HomeActivity.this, ListaSond.class);
        intent.putExtra("Filtr", "kevin");
        startActivity(intent);
    }

    public void pocisk(View view) { // Filtr sond Pocisku
        Intent intent = new Intent(HomeActivity.this, ListaSond.class);
        intent.putExtra("Filtr", "pocisk");
        startActivity(intent);
    }

    public void wiesniaki(View view) { // Filtr sond Chłopstwa
        Intent intent = new Intent(HomeActivity.this, ListaSond.class);
        intent.putExtra("Filtr", "wiesniaki");
        startActivity(intent);
    }

    public void inne(View view) { // Filtr pozostałych sond
        Intent intent = new Intent(HomeActivity.this, ListaSond.class);
        intent.putExtra("Filtr", "inne");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() { // Co ma nastąpić po przyciśnięciu przycisku "wstecz".
        // A second press within 4000 ms exits. back_pressed is static and starts at 0, so the
        // first press after launch always shows the toast.
        if (back_pressed + 4000 > System.currentTimeMillis())
            super.onBackPressed();
        else
            Toast.makeText(getBaseContext(), "Wciśnij jeszcze raz, aby zamknąć!", Toast.LENGTH_SHORT).show();
        // Updated on every press, including the one that exits, so each press restarts the 4 s
        // window.
        back_pressed = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adView stays null until the posted loadBanner has run, so every lifecycle call checks
        // for null.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and destroyed before super.onDestroy below.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Ciało reklamy nr 1
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pobieranie banera wykorzystywane w ciele reklamy nr 1
     */
    private void loadBanner() {
        // Create an ad request.
        adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        // Clears the container so a repeated load replaces the banner instead of stacking a second
        // one.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    /**
     * Pobieranie rozmiaru banera wykorzystywane w ciele reklamy nr 1
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size. Example: 1080 px at density 2.75 is 392.7,
        // truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
