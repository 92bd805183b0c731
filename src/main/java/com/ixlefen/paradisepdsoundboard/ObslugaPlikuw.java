package com.ixlefen.paradisepdsoundboard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class ObslugaPlikuw {
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 1;
    private static final int MY_PERMISSIONS_READ_EXTERNAL_STORAGE = 1;
    private static final int WRITE_SETTINGS = 1;

    public void udostempnij(InputStream mp3file, String plik, Context context, Activity activity) { // Metoda udostępniania pliku z podanym InputStreamem
        // Requests are asynchronous; the check just below still sees the state from before the
        // dialog.
        Dostempdopamienci(context, activity);
        int permissionCheckwrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheckwrite == PackageManager.PERMISSION_GRANTED) {
            // Nothing is shared when the temporary file could not be written.
            if (!makeOutSide(plik, mp3file, context)) {
                return;
            }

            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Must build the same path makeOutSide wrote, e.g. title " test" gives ".CSOUNDS/
                // test.mp3".
                File outFile = new File(Environment.getExternalStorageDirectory() + "/.CSOUNDS/" + plik + ".mp3");
                Intent intent = new Intent(Intent.ACTION_SEND).setType("audio/mp3");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));
                context.startActivity(Intent.createChooser(intent, "Udostępnij!"));

            } catch (Exception e) {
                // Any failure while building or starting the chooser ends in this snackbar instead
                // of a crash.
                Powiadomienie("Wewnętrzny błąd systemu!!! Jeżeli android 9 wciąż nad tym pracujemy :(", activity);


            }

        }
        // Checked again after the share attempt; on a first call this shows the snackbar while the
        // permission dialog is open.
        int permissionCheckAgain = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheckAgain != PackageManager.PERMISSION_GRANTED) {

            Powiadomienie("Aby korzystać z funkcji udostępniania aplikacja potrzebuję miejsca na plik tymczasowy!", activity);

        }
    }

    /**
     * Creates only the last folder level with mkdir; if it cannot be made, opening the output
     * stream fails and the method returns false after a toast.
     */
    public boolean makeOutSide(String nazwa_pliku, InputStream is, Context context) { // Metoda zapisu pliku MP3 z InputStreama
        File file = new File(Environment.getExternalStorageDirectory() + "/.CSOUNDS/");
        if (!file.exists()) {

            file.mkdir();
        }
        try {

            // The stream is read once into a buffer sized by available() and closed here, so
            // callers must not reuse it.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String path = Environment.getExternalStorageDirectory() + "/.CSOUNDS/" + nazwa_pliku + ".mp3";
            // FileOutputStream truncates an existing file, so sharing the same title again
            // overwrites it.
            FileOutputStream fOutStream = new FileOutputStream(path);
            fOutStream.write(buffer);
            fOutStream.close();
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "Błąd zapisu pliku tymczasowego" + e.toString(), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void Dostempdopamienci(Context context, Activity activity) { // Uzyskanie dostępu do pamięci urządzenia.
        int permissionCheckwrite = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheckwrite != PackageManager.PERMISSION_GRANTED) {

            // Write and read are requested separately, both with request code 1; the results are
            // not handled in this class.
            ActivityCompat.requestPermissions(activity,

                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},

                    MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        }
        int permissionCheckread = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheckread != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,

                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},

                    MY_PERMISSIONS_READ_EXTERNAL_STORAGE);

        }
    }

    /**
     * Shows on the activity's content frame; setDuration(20000) keeps it about 20 seconds.
     */
    public void Powiadomienie(String s, Activity activity) { // Wyświetlanie powiadomienia
        Snackbar.make(activity.findViewById(android.R.id.content), s, Snackbar.LENGTH_LONG)
                .setDuration(20000).setAction("Action", null).show();
    }
}
