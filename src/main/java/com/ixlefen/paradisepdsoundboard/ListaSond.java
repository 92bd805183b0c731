/*
 * Builds a scrolling screen of sound buttons, one row per raw resource whose lowercased name
 * contains the "Filtr" string from the launching Intent. Each row plays its sound through one
 * static MediaPlayer and has a ">>" button whose dialog shares the sound, sets it as ringtone,
 * notification or alarm tone, or toggles it as a favourite. Favourites sit in ListaUlubionych,
 * loaded from a private SharedPreferences file in onCreate and on each onResume and saved as one
 * newline-joined string after each change. A banner ad is loaded into a container after layout,
 * and its AdView follows the activity lifecycle.
 */
package com.ixlefen.paradisepdsoundboard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ListaSond extends AppCompatActivity {

    /**
     * Static, so one player is shared by every instance. play() releases and replaces it on each
     * press.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer(); // Zmienna do odczytu sond

    // Ustawienie sondy jako dzwononek start:

    private static final int WRITE_SETTINGS = 1;

    private static final int MY_PERMISSIONS_READ_EXTERNAL_STORAGE = 1;

    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 1;

    Animation animButtonMenu; //Animacja przycisku

    /**
     * Holds lowercased raw resource names; the dialog adds a name only when it is absent, so that
     * path never creates duplicates.
     */
    List<String> ListaUlubionych; // Tworzenie listy Ulubionych

    SharedPreferences save; // Zmienna Do odczytu i zapisu do folderu Preferencji

    /**
     * Null until loadBanner runs, which is why each lifecycle method checks it before use.
     */
    private AdView adView;
    /**
     * Created in Gen, so it stays null when Gen is never called.
     */
    private FrameLayout adContainerView;
    // Klucz do obsługi ADMOBA.
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        save = PreferenceManager.getDefaultSharedPreferences(this);


        // The completion callback is empty; the banner load started from Gen does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Must exist before Odczytulubionych, which clears and refills it.
        ListaUlubionych = new ArrayList<>();

        try {
            // A read failure is reported in a snackbar instead of stopping the activity.
            Odczytulubionych();
        } catch (Exception e) {
            Powiadomienie("Nie udało się wczytać Ulubionych. \n Kod błędu: " + e);
        }
        // Without extras Gen is never called, so no content view is set; if the "Filtr" key is
        // missing, Filter is null and contains(null) in Gen throws NullPointerException.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String Filter = extras.getString("Filtr");
            Gen(Filter);
        }

    }

    /**
     * Nests RelativeLayout, ScrollView and a vertical LinearLayout, fills the LinearLayout with a
     * favourites button, the ad container and one row per matching sound, then sets the tree as
     * the content view. Matching is by substring, so filtr "inne" selects every name containing
     * "inne" anywhere, not only as a prefix.
     */
    public void Gen(final String filtr) {
        RelativeLayout rl = new RelativeLayout(this); // warstwa 1 RelativeLayout

        ScrollView scV = new ScrollView(this); // warstwa 2 - Obsługa Scrolla.

        LinearLayout llH = new LinearLayout(this); // Generowanie warstwy 3 linear
        llH.setOrientation(LinearLayout.VERTICAL); // ustawienie paska w kolumnie

        // One params object is shared by the LinearLayout and the ScrollView.
        final LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // Ustawnienia do łączenia komponentów
        llH.setLayoutParams(linearlayoutparams); // ustawienie parametrów łączenia.
        // Values are raw pixels, not density-scaled; the 100 at the bottom leaves space below the
        // last row.
        llH.setPadding(8, 0, 0, 100); // Ustawienie paddingu

        Button namenu = new Button(this);
        namenu.setText("Ulubione");
        namenu.setPadding(0, 5, 0, 10);
        namenu.setBackground(getResources().getDrawable(R.drawable.buutonulubione));
        namenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same filter under the same "Filtr" key to Ulubione.
                Intent intent = new Intent(ListaSond.this, Ulubione.class);
                intent.putExtra("Filtr", filtr);
                startActivity(intent);
            }
        });
        llH.addView(namenu);
        // Sits directly below the favourites button and above the sound rows; loadBanner fills it
        // later.
        adContainerView = new FrameLayout (this);
        llH.addView(adContainerView);
        // Generowanie listy przycisków....
        Field[] files = R.raw.class.getFields();

        // Tworzenie komponentu dla "TableLayout" (Przycisk oraz Przycisk adera:


        for (Field file : files) {
            // Debug output only; getIdentifier yields 0 when no string resource shares the raw
            // name.
            Log.d("appname", file.getName() + ":" + getResources().getIdentifier(file.getName(), "string", this.getPackageName()));
            // The lowercased name serves for matching, for the title and for the later getField
            // lookups; reflection lookups are case-sensitive, so a raw name with capitals would
            // fail there with NoSuchFieldException.
            final String finalFil = file.getName().toLowerCase();
            // Sprawdzenie czy nazwa zawiera filtr....

            if (finalFil.contains(filtr)){

                // Generowanie przycisków:
                final Button bt = new Button(this);
                Dekryptor dekryptor = new Dekryptor();
                // For example "kapitan_test" becomes " test", keeping the leading space left by
                // the removed category word.
                final String nazwa = dekryptor.Dekryp(finalFil);
                bt.setText(nazwa);
                bt.setBackground(getResources().getDrawable(R.drawable.select_button));

                // Weight 1 lets the play button take the row's spare width beside the ">>" button.
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                bt.setLayoutParams(params);
                // Loaded per row, so each button gets its own Animation instance.
                final Animation myAnimbt = AnimationUtils.loadAnimation(this, R.anim.button_text_animation);// Ładowanie animacji przycisków
                final Animation animButtonMenu = AnimationUtils.loadAnimation(this, R.anim.button_share_anim);// Ładowanie animacji przycisków

                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.startAnimation(myAnimbt);


                        try {
                            // The id is looked up again by name on every press; a missing field
                            // shows the "404" snackbar.
                            Field field = R.raw.class.getField(finalFil);
                            // getInt(null) works because R.raw fields are static.
                            play(field.getInt(null));
                        } catch (NoSuchFieldException e) {
                            Powiadomienie("404 Plik nie istnieję");
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Each sound gets its own single-row TableLayout, stacked in the LinearLayout.
                TableLayout tbL = new TableLayout(this); // tworzenie kontejnera TableLayout
                TableRow row = new TableRow(this); // Tworzenie wiersza.
                row.addView(bt); // dodanie przycisku do elementu TableLayout
                Button ader = new Button(this); /// Tworzenie przycisku "ADER"
                ader.setBackground(getResources().getDrawable(R.drawable.adermenubutton)); // Ustawianie tła przycisku

                ader.setText(">>"); // ustawianie tetkstu adera..

                ader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { // Ciało Interfejsu Aderów...;
                        try {
                            // Resolved once per dialog opening and captured by every action
                            // listener below.
                            Field field = R.raw.class.getField(finalFil);
                            final int id = field.getInt(null);
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(ListaSond.this);
                            // Inflated with no parent; it becomes the dialog body through setView.
                            View Menu_akcji = getLayoutInflater().inflate(R.layout.menu_akcji, null);
                            Button Udostempnij = Menu_akcji.findViewById(R.id.Udostempnij);
                            ImageButton Telefon = Menu_akcji.findViewById(R.id.telefon);
                            ImageButton Powiadomienie = Menu_akcji.findViewById(R.id.Powiadomienie);
                            ImageButton SMS = Menu_akcji.findViewById(R.id.wiadomosc);
                            ImageButton Budzik = Menu_akcji.findViewById(R.id.budzik);
                            final ToggleButton ulubione = Menu_akcji.findViewById(R.id.ulubione);
                            mBuilder.setView(Menu_akcji);
                            final AlertDialog dialog = mBuilder.create();
                            dialog.show();
                            // The toggle shows membership as it is when the dialog opens.
                            if (ListaUlubionych.contains(finalFil)) {
                                ulubione.setChecked(true);
                            }
                            ulubione.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Decides from the list at click time, not from the toggle's
                                    // checked state; the helpers save the change at once, then the
                                    // dialog closes.
                                    if (ListaUlubionych.contains(finalFil)) {
                                        UsunZulubionych(finalFil);
                                    } else {
                                        DodajDoulubionych(finalFil);
                                    }
                                    dialog.cancel();
                                }
                            });

                            Udostempnij.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The stream goes to ObslugaPlikuw, which copies it to a
                                    // temporary file named after the display title nazwa.
                                    InputStream is = getResources().openRawResource(id);
                                    udostempnij(is, nazwa);
                                    dialog.cancel();
                                }
                            });
                            // Ustawienie Dzownka:
                            Telefon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Like the other tone actions, this does nothing until the
                                    // system write-settings access is granted; see
                                    // checkSystemWritePermission.
                                    ustawdzwonek(id, RingtoneManager.TYPE_RINGTONE);

                                    dialog.cancel();
                                }
                            });
                            // Ustawienie Powiadomienia
                            Powiadomienie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ustawdzwonek(id, RingtoneManager.TYPE_NOTIFICATION);

                                    dialog.cancel();
                                }
                            });
                            // Ustawianie powiadomienie sms: RingtoneManager has no SMS type, and
                            // messages sound with the notification tone.
                            SMS.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ustawdzwonek(id, RingtoneManager.TYPE_NOTIFICATION);

                                    dialog.cancel();
                                }
                            });

                            // ustawienie budzika
                            Budzik.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Alarm type, through the same permission path as the other
                                    // tone actions.
                                    ustawdzwonek(id, RingtoneManager.TYPE_ALARM);
                                    dialog.cancel();
                                }
                            });

                        } catch (NoSuchFieldException e) {

                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                });
                row.addView(ader);
                // Centres the play and ">>" buttons inside the row.
                row.setGravity(Gravity.CENTER); // wyśrodkowanie przycisków w wierszu
                tbL.setPadding(5, 20, 5, 5);
                tbL.addView(row);


                llH.addView(tbL);

            }
        }
        // The tree is assembled bottom-up and set as the content view before the banner is
        // requested.
        scV.addView(llH); // dodanie "LinearLayout do paska Scrolla


        scV.setLayoutParams(linearlayoutparams);
        rl.addView(scV); // dodanie Scrolla do głównego szablonu...
        setContentView(rl); // Właczenie kreatora.........
/**
 *
 * Ciało reklamy nr1
 */
        try {
            // post runs loadBanner later on the main thread, after the new content view is
            // attached, so the ad goes into a live container.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A press stops and resets a playing sound, releases the old player and creates a new one for
     * id, so one sound plays at a time across every instance sharing the static field.
     * MediaPlayer.create returns null when the resource cannot be prepared, and the resulting
     * exception lands in the catch as a snackbar.
     */
    public void play(int id) { // Odczyt i reakcja na przycisk z podanego id.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            // The old player is released before it is replaced, so native players do not pile up.
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(ListaSond.this, id);
            mediaPlayer.start();
        } catch (Exception e) {
            Powiadomienie("Błąd powiadom twórcę!!! " + e);
        }
    }

    /**
     * Shows on the content frame; setDuration(20000) replaces LENGTH_LONG, so it stays about 20
     * seconds.
     */
    public void Powiadomienie(String s) { // Komponent Snacbar, droga komunikacji
        Snackbar.make(findViewById(android.R.id.content), s, Snackbar.LENGTH_LONG)
                .setDuration(20000).setAction("Action", null).show();
    }

    /**
     * Appends, then rewrites the whole stored list; a save error is only logged and the in-memory
     * change stays.
     */
    void DodajDoulubionych(String nazwa) { // Dodawanie elementu do "Ulubionych"
        try {
            ListaUlubionych.add(nazwa);
            Zapisulubionych();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remove(Object) drops only the first equal entry; an absent name leaves the list unchanged,
     * and it is still saved.
     */
    void UsunZulubionych(String nazwa) { // Usuwanie z ulubionych...
        try {
            ListaUlubionych.remove(nazwa);
            Zapisulubionych();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes each name with a newline, so ["a", "b"] is stored as "\na\nb" under "Lista
     * Ulubionych".
     */
    void Zapisulubionych() { // Zapis pliku startowego wraz z jego zawartością...
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PREFERENCJE_ULUBIONE_ParadisePDSoundboard", MODE_PRIVATE).edit();
        String prolist = "";
        for (int b = 0; b < ListaUlubionych.size(); b++) {
            prolist = prolist.concat("\n" + ListaUlubionych.get(b));
        }
        editor.putString("Lista Ulubionych", prolist);
        // SharedPreferences applies clear() before the puts on commit, whatever the call order, so
        // the new list is kept while any other key in this file is removed.
        editor.clear();
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }

    /**
     * Replaces the in-memory list with the stored one; called from onCreate and every onResume.
     */
    void Odczytulubionych() {

        // File name and key must match Zapisulubionych exactly, or the list reads as empty.
        SharedPreferences settings = getSharedPreferences("PREFERENCJE_ULUBIONE_ParadisePDSoundboard", MODE_PRIVATE);


        String ladowanie = settings.getString("Lista Ulubionych", "");

        // "\na\nb" splits to ["", "a", "b"], and an empty value to [""]. Empty elements are
        // skipped, so the list holds just "a" and "b".
        String[] parts = ladowanie.split("\n"); // Rozdzielenie zapisanej listy po znaku nowej linii.
        // Clearing first keeps repeated onResume calls from appending the same names again.
        ListaUlubionych.clear();


        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                ListaUlubionych.add(parts[i]);
            }
        }


    }

    /**
     * This activity serves as both the Context and the Activity that ObslugaPlikuw needs.
     */
    public void udostempnij(InputStream is, String nazwa) { // Udostępnianie pliku
        ObslugaPlikuw udost = new ObslugaPlikuw();
        udost.udostempnij(is, nazwa, this, this);
    }

    String udostempnij = "sampl";

    String Urldoapki = "";

// Klucz do przycisku reklamy
String ReklamaLista = "ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ";



    /**
     * Returns true only on API 23 and up with write-settings access granted. Without it, it opens
     * the system settings screen and returns false, so the user must press the action again after
     * granting; below API 23 it always returns false, so ustawdzwonek does nothing there.
     */
    private boolean checkSystemWritePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Settings.System.canWrite(this)) {

                return true;

            } else {

                openAndroidPermissionsMenu();

            }

        }

        return false;

    }

    private void openAndroidPermissionsMenu() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);

            // The package: URI opens the settings page for this app rather than a list of apps.
            intent.setData(Uri.parse("package:" + getPackageName()));

            startActivity(intent);

        }

    }

    /**
     * argument is a RingtoneManager type constant and id a raw resource id.
     */
    public void ustawdzwonek(int id, int argument) { // ustawianie argumentu
        if (checkSystemWritePermission()) { // Sprawdzenie uprawnień...
            try {
                // Runs only after checkSystemWritePermission returned true; a failure here is
                // logged and the tone is still set below.
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_SETTINGS);


                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,

                            new String[]{Manifest.permission.WRITE_SETTINGS},

                            WRITE_SETTINGS);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                RingtoneManager.setActualDefaultRingtoneUri(this, argument, Uri.parse("android.resource://" + getPackageName() + "/" + id));
                Powiadomienie("Ustawienie zapisanę ;)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // OBSŁUGA ULUBIONYCH

        try {
            // Re-reading here picks up changes written to the preferences file while this activity
            // was paused.
            Odczytulubionych();
        } catch (Exception e) {
            Powiadomienie("Nie udało się wczytać Ulubionych. \n Kod błędu: " + e);
        }


/**
 * Ciało reklamy nr 1
 */

        if (adView != null) {
            // Still null when the banner has not been created yet.
            adView.resume();
        }


    }

    @Override
    public void onPause() {
        /**
         * Ciało reklamy nr 1
         */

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
            // Destroyed before super.onDestroy, the reverse of the order used in onResume.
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
        // Each call builds a new AdView and clears the container first, so it holds one banner at
        // a time.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // The size is set on the view before loadAd.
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

        // Converts pixels to density-independent units, truncating: 1080 px at density 2.75 gives
        // 392.7, so 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


}
