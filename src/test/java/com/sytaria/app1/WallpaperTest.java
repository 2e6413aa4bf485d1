/*
 * Drives the gallery screens' "Set as wallpaper" item through each case, once per gallery. With
 * storage permission granted, the photo is copied into a single album folder under Pictures,
 * registered in MediaStore and offered to a Set As chooser. A second photo gets the next free file
 * name. Without permission, the screen requests it with code 2, and only a granted result goes on.
 * When a rationale is due, a dialog requests the permission, but only from its positive button.
 * When no activity resolves the chooser, the photo is set directly through WallpaperManager, and a
 * single toast follows the first wallpaper-changed broadcast after that.
 */
package com.sytaria.app1;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.sytaria.app1.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;

/** Each gallery's long-press "Set as wallpaper", through every branch of the screen's flow. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * The one permission the flow asks for, in the array form that requests and results use.
     */
    private static final String[] STORAGE = { WRITE_EXTERNAL_STORAGE };

    private final String number;
    /**
     * Permissions are granted, and inserted rows read, on the application rather than on the
     * screen.
     */
    private final Application application = (Application) context();

    public WallpaperTest(String number) {
        this.number = number;
    }

    @Parameters(name = "Gallery{0}")
    public static Collection<Object[]> parameters() {
        return galleries();
    }

    private void setAsWallpaper(Activity screen, int position) {
        // Item 0 of the long-press menu is the wallpaper entry, and the screen must report the
        // selection handled.
        assertTrue(screen.onContextItemSelected(contextMenu(screen, position).getItem(0)));
    }

    /** The copy in the album folder under Pictures, and checks that it holds that photo. */
    private File copied(String name, int position) throws Exception {
        File[] albums = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Every copy must land in one album folder, so exactly one entry is expected under
        // Pictures.
        assertEquals(1, albums.length);
        File copy = new File(albums[0], name);
        // Compares the copy's bytes with the bundled asset; a failure message names the file.
        assertArrayEquals(name, asset(assetPath(number, "photo_files", position)), read(new FileInputStream(copy)));
        return copy;
    }

    private void assertSetAsChooserFor(Activity screen, File copy) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Both grant flags must be set, while other flags may be present too.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);

        // The first insert is the copy's MediaStore row: its DATA column points at the copied
        // file, and the attach intent's data is a row under the images content URI.
        InsertStatement row = shadowOf(application.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void withPermissionThePhotoIsCopiedUnderAFreeNameAndOfferedToTheSetAsChooser() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        Activity screen = start(gallery(number));

        setAsWallpaper(screen, 1);
        assertSetAsChooserFor(screen, copied("wallpaper.jpg", 1));

        setAsWallpaper(screen, 2);
        // The first copy stays intact, and photo 2 is saved as wallpaper1.jpg rather than
        // overwriting it.
        copied("wallpaper.jpg", 1);
        copied("wallpaper1.jpg", 2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantSetsTheSamePhoto() throws Exception {
        Activity screen = start(gallery(number));

        setAsWallpaper(screen, 2);
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Request code 2 marks the storage request, and the results below carry that code back.
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Clears anything already started, so the null check below sees only what the results
        // start.
        shadowOf(screen).clearNextStartedActivities();

        // A denial and an empty result, as when the request is cancelled, must both start nothing.
        screen.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        screen.onRequestPermissionsResult(2, STORAGE, new int[0]);
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(application).grantPermissions(STORAGE);
        // Only once the permission is actually held does a granted result copy photo 2 and offer
        // it to the chooser.
        screen.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        assertSetAsChooserFor(screen, copied("wallpaper.jpg", 2));
    }

    @Test
    public void theRationaleDialogRequestsThePermissionOnlyFromItsPositiveButton() throws Exception {
        // Forces the rationale branch for the storage permission.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Activity screen = start(gallery(number));

        setAsWallpaper(screen, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context().getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so any work the button posts runs before the check that nothing was requested.
        idle();
        assertNull(shadowOf(screen).getLastRequestedPermission());

        setAsWallpaper(screen, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button issues the same code-2 request that the direct path uses.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void whenNoAppTakesTheChooserThePhotoBecomesTheWallpaperAndItsChangeIsToldOnce() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // Makes startActivity throw when no activity resolves the intent, which sends the flow
        // into its direct-wallpaper branch.
        shadowOf(application).checkActivities(true);
        Activity screen = start(gallery(number));
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);

        application.sendBroadcast(changed);
        idle();
        // A broadcast before any wallpaper is set shows no toast, so the screen reacts only after
        // it has set one itself.
        assertEquals(0, ShadowToast.shownToastCount());

        setAsWallpaper(screen, 1);
        // The system wallpaper must hold exactly the decoded photo at position 1.
        assertTrue(decodedAsset(assetPath(number, "photo_files", 1))
                .sameAs(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM)));

        application.sendBroadcast(changed);
        application.sendBroadcast(changed);
        idle();
        // Two broadcasts after a single set still give exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(context().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
