/*
 * Walks through the account screen on top of MultiplayerTestBase: registering a user, opening
 * Account from the menu, picking a picture through a chooser result, uploading it and logging out.
 * Each test first creates MediaProvider under the media authority, then writes a 300 by 200 PNG to
 * the cache directory and returns it as the chooser's result. The second test deletes the scaled
 * copy before uploading to check that the screen recovers from a failed upload.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.eldetec.lukas.kissthefrog.R;
import com.google.firebase.auth.FirebaseAuth;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 16: the account screen: e-mail, a new picture, log out. */
public class AccountTest extends MultiplayerTestBase {

    /**
     * Clicks log out, checks the confirm message, presses the given dialog button and idles, so
     * that the sign-out and any started activity are done before the caller asserts.
     */
    private static void logOut(Account account, int button) {
        account.findViewById(R.id.btn_log_out).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wollen Sie sich ausloggen?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void accountShowsEmailUploadsPictureAndLogsOut() throws IOException {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        MultiplayerMenu menu = Robolectric.buildActivity(MultiplayerMenu.class, register("anna@tap.de")).setup().get();
        RecyclerView levels = menu.findViewById(R.id.recyclerview1);
        // waitUntil polls until the list has rows, so the menu has finished loading before the
        // account item is clicked.
        waitUntil("the level list", () -> levels.getChildCount() > 0);
        shadowOf(menu).clickMenuItem(R.id.account);
        Intent intent = nextStarted(menu);
        assertStarted(Account.class, intent);

        Account account = Robolectric.buildActivity(Account.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("anna@tap.de", text(account, R.id.tv_email));
        // Before any upload, the user's icon_url entry holds the no-picture value; the path writes
        // the test e-mail with its dot as a space.
        assertEquals("\u00a7noURL", read("users/anna@tap de/icon_url"));
        View upload = account.findViewById(R.id.btn_upload);
        // Upload stays disabled until a picture has been chosen.
        assertFalse(upload.isEnabled());

        account.findViewById(R.id.btn_select).performClick();
        // Select starts a chooser for a result, and the intent it wraps asks for any image type.
        Intent chooser = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File picture = new File(account.getCacheDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning a file URI as the chooser's result enables upload and shows the selected
        // preview.
        shadowOf(account).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(upload.isEnabled());
        assertEquals(View.VISIBLE, account.findViewById(R.id.imageView_account_selected).getVisibility());

        upload.performClick();
        ShadowLooper.idleMainLooper();
        // The stored file is named after the e-mail with a .jpg ending, and its file URI is what
        // icon_url then holds.
        File stored = new File(account.getFilesDir(), "firebase_storage/images/anna@tap.de.jpg");
        assertTrue(stored.length() > 0);
        assertEquals("\u00a7" + Uri.fromFile(stored), read("users/anna@tap de/icon_url"));
        // After the upload the selected preview is hidden; the downloaded picture is ready once
        // the progress view is gone.
        assertEquals(View.GONE, account.findViewById(R.id.imageView_account_selected).getVisibility());
        waitUntil("the picture", () -> account.findViewById(R.id.account_progress).getVisibility() == View.GONE);
        Bitmap shown = ((BitmapDrawable) ((ImageView) account.findViewById(R.id.imageView_account_downloaded)).getDrawable()).getBitmap();
        // The 300 by 200 source comes back 1280 by 720, the size of the stored copy that was read
        // back.
        assertEquals("1280x720", shown.getWidth() + "x" + shown.getHeight());

        // The negative button keeps the session. Only the positive one signs out, starts
        // LoginActivity and finishes both Account and the menu.
        logOut(account, DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        logOut(account, DialogInterface.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertStarted(LoginActivity.class, nextStarted(account));
        assertTrue(account.isFinishing());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aFailedUploadCanBeTriedAgain() throws IOException {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // Account is started directly with only the email extra, without going through the menu.
        Account account = Robolectric.buildActivity(Account.class,
                new Intent(app(), Account.class).putExtra("email", "anna@tap.de")).setup().get();
        account.findViewById(R.id.btn_select).performClick();
        Intent chooser = shadowOf(account).getNextStartedActivityForResult().intent;
        File picture = new File(account.getCacheDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(account).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the scaled copy is gone before the upload, so the upload fails
        new File(account.getCacheDir(), "media_1").delete();
        View upload = account.findViewById(R.id.btn_upload);
        upload.performClick();
        ShadowLooper.idleMainLooper();
        // After a failed upload the progress dialog must be hidden and the button enabled again,
        // so the user can retry.
        assertFalse(account.progressDialog.isShowing());
        assertTrue(upload.isEnabled());
    }
}
