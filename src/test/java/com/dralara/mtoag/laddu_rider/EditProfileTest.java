/*
 * Drives the profile-editing screen end to end under Robolectric. Each test first signs in a rider
 * through TestKit, builds Navigation_Activity, opens the account section and then the edit-profile
 * screen from the drawer, and keeps the returned view in screen. The photo test picks an image
 * through a popup and answers the pick with a content URI served by the nested Gallery provider.
 * It then saves a new name and email and checks the toast, the relaunch of Navigation_Activity,
 * the local user row and the server's copy. The other tests check that a malformed email and
 * mismatched passwords are refused before any dialog opens, and that a password change reaches the
 * server.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.ladducab.laddurider.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EditProfile, opened from the drawer (My account -> Edit profile), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Rider record returned by TestKit.rider; its contact_number, rider_id and oauth_token are
     * compared with the screen, the stored row and the server.
     */
    private JSONObject rider;
    private Navigation_Activity nav;
    private View screen;

    /**
     * Runs before each test, so every test starts on a freshly built edit-profile screen.
     * TestKit.host runs first and the rider is created before Navigation_Activity is built, so the
     * activity starts with that rider signed in.
     */
    @Before
    public void open() throws Exception {
        TestKit.host();
        rider = TestKit.rider("Asha Verma");
        nav = Robolectric.buildActivity(Navigation_Activity.class).setup().get();
        nav.findViewById(R.id.my_account_ly).performClick();
        screen = TestKit.openFromDrawer(nav, R.id.edit_profile_ly, EditProfile.class);
    }

    @Test
    public void profileWithPhotoIsUpdatedAndStoredRowFollows() throws Exception {
        assertEquals("Asha Verma", text(R.id.profile_full_name));
        assertEquals(rider.getString("contact_number"), text(R.id.profile_phone_no));

        // The popup's gallery entry starts an activity for result, and the started intent carries
        // the actual pick request as its EXTRA_INTENT extra, so action and type are read from that
        // inner intent.
        screen.findViewById(R.id.upload_img_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(nav).getNextStartedActivityForResult();
        Intent asked = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        assertEquals("image/*", asked.getType());
        // A real 64x48 JPEG is written so the screen has an image file it can decode. Gallery.path
        // must be set and the provider registered under the media authority before the result is
        // delivered, or resolving the content URI would find nothing.
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Delivers RESULT_OK with a media content URI to the pending request; the screen resolves
        // it through Gallery, and the image view must then hold a BitmapDrawable.
        shadowOf(nav).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(((ImageView) screen.findViewById(R.id.userimage)).getDrawable() instanceof BitmapDrawable);

        set(R.id.profile_full_name, "Asha Kapoor");
        set(R.id.profile_email, "asha.kapoor@mail.example");
        screen.findViewById(R.id.update_profile).performClick();
        // The update completes asynchronously; waitFor polls until Navigation_Activity is
        // finishing before the toast and the started activity are checked.
        TestKit.waitFor("profile update", () -> nav.isFinishing());

        assertEquals("Your profile was updated.", ShadowToast.getTextOfLatestToast());
        assertEquals(Navigation_Activity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        // The local user table must hold exactly one row after the update. Columns are read by
        // index: 0 phone, 1 email, 5 name, 6 rider id and 7 image name.
        Cursor row = new DatabaseHandler(nav).get_user_detail();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(rider.getString("contact_number"), row.getString(0));
        assertEquals("asha.kapoor@mail.example", row.getString(1));
        assertEquals("Asha Kapoor", row.getString(5));
        assertEquals(rider.getString("rider_id"), row.getString(6));
        String image = row.getString(7);
        row.close();
        // The stored image name must begin with rider_, the rider id and an underscore; the
        // assertion message shows the actual name if it does not.
        assertTrue(image, image.startsWith("rider_" + rider.getString("rider_id") + "_"));
        // Reads the profile back from the server with is_from set to 1 and checks that the server
        // holds the same name and image name as the local row.
        JSONObject onServer = TestKit.post("http://rider-service.example/rider_app/api/Rider/Edit_Profile", "rider_id",
                rider.getString("rider_id"), "oauth_token", rider.getString("oauth_token"), "is_from", "1")
                .getJSONArray("Riderinfo").getJSONObject(0);
        assertEquals("Asha Kapoor", onServer.getString("full_name"));
        assertEquals(image, onServer.getString("profile_image"));
    }

    @Test
    public void badEmailIsRefused() throws Exception {
        set(R.id.profile_email, "asha.mail.example");
        // Capturing the latest dialog before the click lets assertSame prove the click opened no
        // new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.update_profile).performClick();

        assertEquals("Enter valid email address",
                ((TextInputLayout) screen.findViewById(R.id.input_layout_profile_email)).getError().toString());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    /**
     * Shows the password layout in place of the profile layout, then checks three cases. A
     * mismatched confirmation is refused locally, a matching change succeeds and clears the
     * fields, and a wrong old password only gets the server's toast.
     */
    @Test
    public void passwordIsChangedWrongOldGetsServerMessageMismatchIsRefused() throws Exception {
        screen.findViewById(R.id.change_password).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.change_pswd_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.edit_profile_layout).getVisibility());

        Dialog before = ShadowDialog.getLatestDialog();
        changePassword("first", "secret1", "secret2");
        assertEquals("password do not match", ((EditText) screen.findViewById(R.id.confirm_pswd)).getError().toString());
        assertSame(before, ShadowDialog.getLatestDialog());

        // The URL list taken here is checked after the successful change for the change-password
        // endpoint.
        List<String> urls = TestKit.requestUrls();
        changePassword("first", "secret1", "secret1");
        // Success is detected by a queued activity; peek leaves it queued, so
        // getNextStartedActivity below can still read its case extra, which must be 0.
        TestKit.waitFor("password change", () -> shadowOf(nav).peekNextStartedActivity() != null);
        assertEquals("Your password was changed.", ShadowToast.getTextOfLatestToast());
        assertTrue(urls.toString(), urls.contains("https://rider-service.example/rider_app/api/Rider/Change_Password"));
        assertEquals("0", shadowOf(nav).getNextStartedActivity().getStringExtra("case"));
        // All three password fields must be empty after a successful change; concatenating them
        // checks all of them in one assertion.
        assertEquals("", text(R.id.old_pswd) + text(R.id.new_pswd) + text(R.id.confirm_pswd));

        // This request goes to the server, so the test waits for the server's toast rather than a
        // field error, and no activity may start.
        changePassword("wrong", "secret3", "secret3");
        TestKit.waitFor("server's answer", () -> "The old password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    /**
     * Fills the old, new and confirmation fields and presses update without waiting for any
     * result.
     */
    private void changePassword(String old, String fresh, String confirm) {
        set(R.id.old_pswd, old);
        set(R.id.new_pswd, fresh);
        set(R.id.confirm_pswd, confirm);
        screen.findViewById(R.id.update).performClick();
    }

    private String text(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private void set(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** The phone's media store for the picked picture: its DATA column names the image file. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the photo test before the provider is registered; every query returns this one
         * path whatever URI, projection or selection is passed.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single column is MediaStore's DATA column, so code reading the file path from
            // that column receives path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * The provider is read-only: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
