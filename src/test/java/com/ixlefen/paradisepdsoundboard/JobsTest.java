/*
 * Exercises the category list (ListaSond) and the favourites screen (Ulubione) under Robolectric.
 * Every test starts at the launcher, clicks the Kevin button and builds the activity from the
 * intent that click started. Rows are found by their visible decoded title through a recursive
 * view search, and each row's second child opens an options dialog whose buttons toggle
 * favourites, share the sound or set system tones. Favourites persist as a shared-preferences
 * string, which tests read back, and static mediaPlayer fields on both activities expose the
 * current playback.
 */
package com.ixlefen.paradisepdsoundboard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the category list and the favourites screen, reached from the launcher by clicks. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Package name used to build the android.resource URIs that the shadow player registers and
     * that the tone settings are expected to hold.
     */
    private static final String PACKAGE = "com.ixlefen.paradisepdsoundboard";

    @Before
    public void soundsDecode() {
        // ShadowMediaPlayer needs media info for a data source before it can play it, so both
        // Kevin sounds are registered before each test.
        for (int id : new int[]{R.raw.kevin_ssmiech, R.raw.kevin_okrzyk_radossci}) {
            // MediaInfo(500, 0) means a 500 ms sound with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PACKAGE + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    /**
     * Depth-first search that appends every TextView whose text equals text exactly, in tree
     * order, and returns the same list. Buttons match too, since they extend TextView.
     */
    static List<TextView> texts(View view, String text, List<TextView> found) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
        return found;
    }

    static TextView find(Activity activity, String text) {
        // Idling first lets posted layout and list updates reach the tree before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> found = texts(activity.getWindow().getDecorView(), text, new ArrayList<TextView>());
        // Gives the first match in tree order, or null when nothing matches; tests use assertNull
        // on it to prove a row is gone.
        return found.isEmpty() ? null : found.get(0);
    }

    static void click(Activity activity, String text) {
        // If no view shows text, find returns null and this throws NullPointerException rather
        // than failing the assertion.
        assertTrue(find(activity, text).performClick());
        // Idles again so work the click handler posted, such as a dialog or a list refresh, is
        // finished before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the controller rather than the activity so tests can recreate, pause or resume
     * ListaSond.
     */
    private ActivityController<ListaSond> openKevin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, "Kevin");
        return Robolectric.buildActivity(ListaSond.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private AlertDialog openDialog(Activity activity, String title) {
        // A sound row is a ViewGroup whose child 0 shows the title and child 1 the ">>" button
        // that opens the options dialog.
        ViewGroup row = (ViewGroup) find(activity, title).getParent();
        assertTrue(row.getChildAt(1).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String favourites(Activity activity) {
        // Reads the stored favourites string, which defaults to empty. Entries are appended as a
        // newline plus the sound name, so one entry gives "\nkevin_ssmiech".
        return activity.getSharedPreferences("PREFERENCJE_ULUBIONE_ParadisePDSoundboard", 0).getString("Lista Ulubionych", "");
    }

    @Test
    public void categoryListShowsDecodedRowsOfItsSoundsAndBanner() {
        ListaSond list = openKevin().get();
        assertNotNull(find(list, "Ulubione"));
        // Kevin has exactly two sounds, so there are two ">>" buttons.
        assertEquals(2, texts(list.getWindow().getDecorView(), ">>", new ArrayList<TextView>()).size());
        assertEquals(">>", ((TextView) ((ViewGroup) find(list, " śmiech").getParent()).getChildAt(1)).getText());
        assertNotNull(find(list, " okrzyk radości"));
        assertNotNull(find(list, "Reklama"));
        // A title that is not a Kevin sound must not appear in this list.
        assertNull(find(list, " żagiel"));
    }

    @Test
    public void playStartsTheRowsSoundAndCutsOffThePlayingOne() {
        ListaSond list = openKevin().get();
        click(list, " śmiech");
        // mediaPlayer is static, so the test reads directly the player the click created.
        MediaPlayer first = ListaSond.mediaPlayer;
        assertTrue(first.isPlaying());
        assertEquals(R.raw.kevin_ssmiech, shadowOf(first).getSourceResId());
        click(list, " okrzyk radości");
        // Starting a second row stops and releases the first player, leaving it in END state, so
        // two sounds never overlap.
        assertFalse(first.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(ListaSond.mediaPlayer.isPlaying());
        assertEquals(R.raw.kevin_okrzyk_radossci, shadowOf(ListaSond.mediaPlayer).getSourceResId());
    }

    @Test
    public void favouriteToggleAddsShowsCheckedAfterRecreateAndRemoves() {
        ActivityController<ListaSond> controller = openKevin();
        AlertDialog dialog = openDialog(controller.get(), " śmiech");
        ToggleButton toggle = dialog.findViewById(R.id.ulubione);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // Toggling the favourite also dismisses the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("\nkevin_ssmiech", favourites(controller.get()));

        // Recreate builds a new activity instance, so the checked toggle must come from the stored
        // preferences and not from the old dialog.
        controller.recreate();
        toggle = openDialog(controller.get(), " śmiech").findViewById(R.id.ulubione);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(favourites(controller.get()).contains("kevin_ssmiech"));
    }

    @Test
    public void favouritesScreenListsPlaysAndRemovesThenShowsEmptyMessage() {
        ListaSond list = openKevin().get();
        // Adds kevin_ssmiech to favourites before the favourites screen is opened.
        openDialog(list, " śmiech").findViewById(R.id.ulubione).performClick();
        click(list, "Ulubione");
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The favourites screen receives the current category as its Filtr extra.
        assertEquals("kevin", intent.getStringExtra("Filtr"));
        Ulubione favourites = Robolectric.buildActivity(Ulubione.class, intent).setup().get();
        // okrzyk radości was never added, so it must not be listed.
        assertNull(find(favourites, " okrzyk radości"));
        assertNotNull(find(favourites, "Reklama"));

        click(favourites, " śmiech");
        assertTrue(Ulubione.mediaPlayer.isPlaying());
        assertEquals(R.raw.kevin_ssmiech, shadowOf(Ulubione.mediaPlayer).getSourceResId());

        openDialog(favourites, " śmiech").findViewById(R.id.wiadomosc).performClick();
        // The wiadomosc button writes the sound's android.resource URI into NOTIFICATION_SOUND.
        assertEquals("android.resource://" + PACKAGE + "/" + R.raw.kevin_ssmiech,
                Settings.System.getString(favourites.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
        AlertDialog dialog = openDialog(favourites, " śmiech");
        // The dialog carries its own banner container holding one ad view.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.madView)).getChildCount());
        ToggleButton toggle = dialog.findViewById(R.id.ulubione);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // Removing the last favourite drops its row at once and shows the empty-list message
        // exactly once.
        assertNull(find(favourites, " śmiech"));
        assertEquals(1, texts(favourites.getWindow().getDecorView(),
                "\n \n Nie dodałeś jeszcze żadnych wpisów do sekcji ulubione lub nie udało się wczytać pliku preferencji. \n \n",
                new ArrayList<TextView>()).size());
    }

    @Test
    public void favouriteWhoseSoundIsGoneIsReportedAndDroppedAndTheOthersStillPlayAfterResume() {
        ListaSond list = openKevin().get();
        // Stores a favourite for a sound the app cannot find, as the "Nie ma takiego pliku!!"
        // message asserted below shows.
        list.DodajDoulubionych("kevin_zaginiony");
        list.DodajDoulubionych("kevin_ssmiech");
        click(list, "Ulubione");
        ActivityController<Ulubione> controller = Robolectric.buildActivity(Ulubione.class, shadowOf(list).getNextStartedActivity()).setup();
        Ulubione favourites = controller.get();
        click(favourites, " zaginiony");
        assertNotNull(find(favourites, "Nie ma takiego pliku!!"));
        // Clicking the lost entry removes it from the preferences string as well as from the list.
        assertFalse(favourites(favourites).contains("kevin_zaginiony"));
        assertNull(find(favourites, " zaginiony"));
        // After pause and resume, a click must still end the player held before it and start
        // kevin_ssmiech.
        controller.pause().resume();
        MediaPlayer before = Ulubione.mediaPlayer;
        click(favourites, " śmiech");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertEquals(R.raw.kevin_ssmiech, shadowOf(Ulubione.mediaPlayer).getSourceResId());
    }

    @Test
    public void shareWritesTheSoundAndOffersItToOtherApps() throws Exception {
        ListaSond list = openKevin().get();
        // Grants storage access so sharing can write its temporary file.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openDialog(list, " śmiech").findViewById(R.id.Udostempnij).performClick();
        // Sharing copies the raw sound into the hidden .CSOUNDS folder under the decoded title
        // plus .mp3, leading space included.
        File file = new File(Environment.getExternalStorageDirectory() + "/.CSOUNDS/ śmiech.mp3");
        // Takes available() on the raw stream as the full resource size, so the copy must hold
        // every byte.
        assertEquals(list.getResources().openRawResource(R.raw.kevin_ssmiech).available(), file.length());
        Intent chooser = shadowOf(list).getNextStartedActivity();
        // The chooser wraps an ACTION_SEND of type audio/mp3 whose stream URI points at the
        // written file.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        assertEquals(file.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void shareWithoutStoragePermissionAsksForItAndSaysWhy() {
        ListaSond list = openKevin().get();
        openDialog(list, " śmiech").findViewById(R.id.Udostempnij).performClick();
        // Without the grant, sharing asks for a permission, writes no file and shows a message
        // explaining why.
        assertNotNull(shadowOf(list).getLastRequestedPermission());
        assertFalse(new File(Environment.getExternalStorageDirectory() + "/.CSOUNDS/ śmiech.mp3").exists());
        assertNotNull(find(list, "Aby korzystać z funkcji udostępniania aplikacja potrzebuję miejsca na plik tymczasowy!"));
    }

    @Test
    public void tonesSetMessageRingtoneNotificationAndAlarmWhenAllowed() {
        ListaSond list = openKevin().get();
        String uri = "android.resource://" + PACKAGE + "/" + R.raw.kevin_ssmiech;
        // Buttons and the settings they must write, taken pairwise; wiadomosc and Powiadomienie
        // both target NOTIFICATION_SOUND.
        int[] buttons = {R.id.wiadomosc, R.id.telefon, R.id.Powiadomienie, R.id.budzik};
        String[] settings = {Settings.System.NOTIFICATION_SOUND, Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        for (int i = 0; i < buttons.length; i++) {
            // Opens the options dialog again for each button.
            openDialog(list, " śmiech").findViewById(buttons[i]).performClick();
            assertEquals(uri, Settings.System.getString(list.getContentResolver(), settings[i]));
        }
        // A confirmation text is shown once a tone has been saved.
        assertNotNull(find(list, "Ustawienie zapisanę ;)"));
    }

    @Test
    public void tonesOpenWriteSettingsScreenAndSetNothingWhenNotAllowed() {
        ListaSond list = openKevin().get();
        // Sets the WRITE_SETTINGS app op to errored for this app, so it is treated as not allowed
        // to change system settings.
        shadowOf((AppOpsManager) list.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), PACKAGE, AppOpsManager.MODE_ERRORED);
        openDialog(list, " śmiech").findViewById(R.id.telefon).performClick();
        Intent settings = shadowOf(list).getNextStartedActivity();
        // Instead of writing the tone, the app opens the manage-write-settings screen for its own
        // package, and RINGTONE stays unset.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + PACKAGE, settings.getDataString());
        assertNull(Settings.System.getString(list.getContentResolver(), Settings.System.RINGTONE));
    }
}
