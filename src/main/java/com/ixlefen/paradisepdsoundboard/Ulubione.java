/*
 * Shows the user's favourite sounds as rows of buttons, narrowed by a filter text passed in the
 * starting Intent. Favourites live in ListaUlubionych as R.raw field names and are kept as one
 * newline-joined string in a private SharedPreferences file: Odczytulubionych loads that string
 * into the list, while DodajDoulubionych and UsunZulubionych change the list and then rewrite it
 * through Zapisulubionych. GenerujUlubione builds the whole layout in code and needs the list
 * loaded first, which onCreate does before calling it. Each row resolves its name to a raw
 * resource id by reflection, either to play it through the shared static MediaPlayer or to open an
 * action dialog. The dialog shares the sound, toggles it as a favourite, or sets it as a system
 * ringtone, notification or alarm sound. A banner ad is loaded into a container at the top of the
 * layout once that layout has been posted.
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
import android.widget.TextView;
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

public class Ulubione extends AppCompatActivity {

    /**
     * Favourite names in the order they were added; each is looked up as a public static field of
     * R.raw, and the row handlers index into this list when they are clicked.
     */
    List<String> ListaUlubionych;
    String ReklamawUlubine = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Static, so one player is shared by every instance of this activity; play releases it and
     * replaces it, and the first call releases this initial player, which has no data source.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    SharedPreferences save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        save = PreferenceManager.getDefaultSharedPreferences(this);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The list must exist before reading, because Odczytulubionych clears it and adds into it
        // rather than creating it.
        ListaUlubionych = new ArrayList<>();
        try {
            Odczytulubionych();
        } catch (Exception e) {
            Powiadomienie("Nie udało się wczytać Ulubionych. \n Kod błędu: " + e);
        }

//ODEBRANIE INFORMACJI z innego activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The filter is applied with String.contains on each stored name, so the filter "ab"
            // keeps the entry "xaby" but drops "ba".
            String Filtr = extras.getString("Filtr");
            GenerujUlubione(Filtr);
        }
    }

    public void play(int id) {
        try {
            // The old player is stopped only while it plays, so a new click cuts off the running
            // sound. It is released, and a new player is then created for the given resource.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();

            // MediaPlayer.create returns null when the resource cannot be prepared; start then
            // throws, and the catch below reports it in a Snackbar.
            mediaPlayer = MediaPlayer.create(Ulubione.this, id);
            mediaPlayer.start();

        } catch (Exception e) {
            Powiadomienie("Błąd powiadom twórcę!!! " + e);
        }
    }


    //Powiadomienie o zapisie i innych komunikatach
    public void Powiadomienie(String s) {
        // setDuration overrides LENGTH_LONG, so every message stays for 20 seconds (20 * 1000 ms)
        // unless it is dismissed.
        Snackbar.make(findViewById(android.R.id.content), s, Snackbar.LENGTH_LONG).setDuration(20 * 1000).setAction("Action", null).show();
    }

    //Dodawanie do ulubionych
    void DodajDoulubionych(String s) {
        try {
            // No duplicate check is made here; the dialog's toggle checks contains first and only
            // then adds.
            ListaUlubionych.add(s);
            Zapisulubionych();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Usuwanie z ulubionych
    void UsunZulubionych(String s) {
        try {
            // List.remove(Object) drops only the first equal entry and changes nothing if the name
            // is absent, but the list is saved in both cases.
            ListaUlubionych.remove(s);
            Zapisulubionych();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Proces zapisywania ulubionych
    void Zapisulubionych() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PREFERENCJE_ULUBIONE_ParadisePDSoundboard", MODE_PRIVATE).edit();

        // Each name is prefixed with a newline, so ["a", "b"] is stored as "\na\nb"; a name
        // containing a newline would be read back as two entries.
        String NowyZapis = "";
        for (int i = 0; i < ListaUlubionych.size(); i++) {
            NowyZapis += "\n" + ListaUlubionych.get(i);
        }

        editor.putString("Lista Ulubionych", NowyZapis);
        // clear() is applied before the puts on commit, so the list is kept
        editor.clear();
        // commit writes synchronously; its boolean result is ignored, so a failed write goes
        // unreported.
        editor.commit();

    }

    //Proces Odczytu 1
    void Odczytulubionych() {
        // Must use the same file name and key as Zapisulubionych, or the saved list would not be
        // found.
        SharedPreferences settings = getSharedPreferences("PREFERENCJE_ULUBIONE_ParadisePDSoundboard", MODE_PRIVATE);
        String ladowanie = settings.getString("Lista Ulubionych", "");
        // The stored string starts with "\n", so splitting it gives a leading empty element, and
        // empty elements are skipped. When nothing is stored, the list stays empty.
        String[] parts = ladowanie.split("\n");
        ListaUlubionych.clear();
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                ListaUlubionych.add(parts[i]);
            }
        }
    }


    //Odrobinka interface Androida
    void GenerujUlubione(String Filtr) {
        // Stays true when no entry matches the filter, which adds the empty-list message at the
        // end.
        boolean czypuste = true;
        RelativeLayout relativeLayout = new RelativeLayout(this);
        ScrollView scrollView = new ScrollView(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The same params object is later given to the ScrollView, so both fill their parent.
        LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        linearLayout.setLayoutParams(linearlayoutparams);
        linearLayout.setPadding(8, 0, 0, 100);

        TableLayout tableLayout = new TableLayout(this);

        // A new container is made on every rebuild and added first, so the banner sits above the
        // rows and loadBanner always fills the current layout.
        adContainerView = new FrameLayout(this);
        linearLayout.addView(adContainerView);

        for (int i2 = 0; i2 < ListaUlubionych.size(); i2++) {
            if (ListaUlubionych.get(i2).contains(Filtr)) {
                Button buttonOdtwarzajacy = new Button(this);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 2);
                buttonOdtwarzajacy.setLayoutParams(params);
                buttonOdtwarzajacy.setPadding(0, 18, 10, 8);
                buttonOdtwarzajacy.setBackground(getResources().getDrawable(R.drawable.select_button));

                // Only the button label comes from Dekryptor; playback and the dialog use the raw
                // stored name from the list.
                final String nazwa = new Dekryptor().Dekryp(ListaUlubionych.get(i2));

                // load the animation
                final Animation animTextMenu = AnimationUtils.loadAnimation(this, R.anim.button_text_animation);

                buttonOdtwarzajacy.setText(nazwa);
                // The handlers read ListaUlubionych.get(finalI) when clicked, not a captured name,
                // so any change to the list must be followed by a rebuild to keep each row
                // pointing at its own entry.
                final int finalI = i2;
                buttonOdtwarzajacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(animTextMenu);
                        try {
                            // getField needs an exact public field name in R.raw; getInt(null)
                            // works because resource ids are static fields.
                            Field field = R.raw.class.getField(ListaUlubionych.get(finalI));
                            play(field.getInt(null));
                        } catch (NoSuchFieldException e) {
                            Powiadomienie("Nie ma takiego pliku!!");
                            // An entry without a matching raw resource is removed and saved, and
                            // the view is rebuilt so that the other rows' indexes stay right.
                            UsunZulubionych(ListaUlubionych.get(finalI));
                            GenerujUlubione(Filtr);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                    }
                });
                //Przycisk do menu akcji!
                //drawable/adermenubutton
                final Button menuakcji = new Button(this);
                menuakcji.setBackground(getResources().getDrawable(R.drawable.adermenubutton));
                menuakcji.setPadding(8, 18, 8, 8);
                menuakcji.setText(">>");
                //uruchomienie menu akcji
                menuakcji.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        //tworzenie menu akcji...
                        try {
                            // The id is resolved before the dialog is built, so a name with no raw
                            // resource shows only a message and no dialog.
                            Field field = R.raw.class.getField(ListaUlubionych.get(finalI));
                            final int pl = field.getInt(null);


                            final String name = ListaUlubionych.get(finalI);
                            AlertDialog.Builder builder = new AlertDialog.Builder(Ulubione.this);
                            View mView = getLayoutInflater().inflate(R.layout.menu_akcji, null);
                            Button Udostempnij = mView.findViewById(R.id.Udostempnij);
                            final ImageButton telefon = mView.findViewById(R.id.telefon);
                            ImageButton Powiadomienie = mView.findViewById(R.id.Powiadomienie);
                            ImageButton Budzik = mView.findViewById(R.id.budzik);
                            ImageButton SMS = mView.findViewById(R.id.wiadomosc);
                            final ToggleButton ulubione = mView.findViewById(R.id.ulubione);//przycisk ulubione!!!

                            AdView MadView = mView.findViewById(R.id.madView);//ustawienia reklamy
                            AdRequest adRequest = new AdRequest.Builder().build();//ustawienia reklamy
                            MadView.loadAd(adRequest);//ustawienia reklamy

                            builder.setView(mView);
                            final AlertDialog dialog = builder.create();
                            dialog.show();

                            // The toggle starts checked when the name is a current favourite, so a
                            // click on it removes the name.
                            if (ListaUlubionych.contains(name)) {
                                ulubione.setChecked(true);
                            }

                            //przypisanie funkcji ulubione!
                            ulubione.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removal rebuilds the view so the row disappears at once;
                                    // re-adding does not rebuild, and the name goes to the end of
                                    // the list.
                                    if (ListaUlubionych.contains(name)) {
                                        UsunZulubionych(name);
                                        GenerujUlubione(Filtr);
                                    } else {
                                        DodajDoulubionych(name);
                                    }
                                    dialog.cancel();
                                }
                            });

                            Udostempnij.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens a stream on the raw resource and passes the decoded
                                    // label as the name, handing both to ObslugaPlikuw.
                                    udostempnij(getResources().openRawResource(pl), nazwa);
                                    dialog.cancel();
                                }
                            });

                            telefon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The second argument chooses which system default is
                                    // replaced, here the phone ringtone.
                                    ustawdzwonek(pl, RingtoneManager.TYPE_RINGTONE);
                                    dialog.cancel();
                                }
                            });

                            Powiadomienie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ustawdzwonek(pl, RingtoneManager.TYPE_NOTIFICATION);
                                    dialog.cancel();
                                }
                            });

                            SMS.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ustawdzwonek(pl, RingtoneManager.TYPE_NOTIFICATION);
                                    dialog.cancel();
                                }
                            });

                            Budzik.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // TYPE_ALARM replaces the default alarm sound.
                                    ustawdzwonek(pl, RingtoneManager.TYPE_ALARM);
                                    dialog.cancel();
                                }
                            });

                        } catch (NoSuchFieldException e) {
                            Powiadomienie("Nie ma takiego pliku!!");
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                    }
                });


                // Each row holds the play button, with weight 2, and the narrower menu button,
                // centred in the table.
                TableRow tabelka = new TableRow(this);
                tabelka.setGravity(Gravity.CENTER);
                tabelka.addView(buttonOdtwarzajacy);
                tabelka.addView(menuakcji);
                tabelka.setPadding(5, 8, 5, 8);
                tableLayout.addView(tabelka);
                czypuste = false;
            }

        }

        linearLayout.addView(tableLayout);

        //REKLAMA
        try {
            // Posting defers loadBanner until the container is attached after setContentView, so
            // getAdSize reads the current display width.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        scrollView.addView(linearLayout);
        scrollView.setLayoutParams(linearlayoutparams);


        relativeLayout.addView(scrollView);
        // Every call replaces the whole content view, so a rebuild after a removal discards the
        // old rows and their index-bound handlers.
        setContentView(relativeLayout);

        // The message is added after setContentView, but it still shows because linearLayout is
        // already part of the view tree.
        if (czypuste) {

            TextView tv = new TextView(this);

            tv.setText("\n \n Nie dodałeś jeszcze żadnych wpisów do sekcji ulubione lub nie udało się wczytać pliku preferencji. \n \n");
            tv.setGravity(Gravity.CENTER);
            linearLayout.addView(tv);

        }
    }

    private static final int MY_PERMISSIONS_READ_EXTERNAL_STORAGE = 1;
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 1;
    private static final int WRITE_SETTINGS = 1;

    /**
     * Returns true only on API 23 or above with write-settings access granted; otherwise it opens
     * the settings screen on 23 and above and returns false, so below 23 no sound is ever set.
     */
    private boolean checkSystemWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                return true;
            }
            openAndroidPermissionsMenu();
        }
        return false;
    }

    private void openAndroidPermissionsMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI makes the settings screen open on this app's own entry.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    public void ustawdzwonek(int id, int rodzaj) {
        // When access is missing, the user has to grant it in settings, come back and tap the
        // dialog button again.
        if (checkSystemWritePermission()) {
            try {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS}, WRITE_SETTINGS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                RingtoneManager.setActualDefaultRingtoneUri(this, rodzaj, Uri.parse("android.resource://" + getPackageName() + "/" + id));
                Powiadomienie("Ustawienie zapisanę ;)");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    String udostempnij = "sampl";
    String Urldoapki = ""; //Nie grzebać!!

    public void udostempnij(InputStream input, String name) {
        // A new helper is made for each share, with this activity passed for both of its last two
        // arguments.
        ObslugaPlikuw ObsPlik = new ObslugaPlikuw();

        ObsPlik.udostempnij(input, name, this, this);

    }

    private FrameLayout adContainerView;
    private AdView adView;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    @Override
    public void onResume() {
        // Re-reads the list so that changes saved elsewhere are loaded, but the rows are not
        // rebuilt here, so they keep the layout from the last GenerujUlubione.
        super.onResume();
        try {
            Odczytulubionych();
        } catch (Exception e) {
            Powiadomienie("Nie udało się wczytać Ulubionych. \n Kod błędu: " + e);
        }

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause so it stops while the activity goes to the
        // background.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity is torn down, freeing the ad view's
        // resources.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    private void loadBanner() {
        // The banner of an earlier build of the view is destroyed, then the ad view is created.
        if (adView != null) {
            // Each rebuild posts a new load, so the previous AdView is destroyed before the field
            // is replaced, and only one banner stays alive.
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units for the adaptive size, for example 1080 px
        // at density 2.625 gives 411 after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
