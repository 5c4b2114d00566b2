package in.quavotix.bitcoin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** What the user does in the app's dialogs and the system image picker, shared by the screen tests. */
final class Steps {

    /** The width of the image pickImage hands back. */
    static final int PICKED_WIDTH = 3;

    private Steps() {
    }

    /** Types into a view of the latest dialog, or skips typing when text is null, then presses its positive button. */
    static void submit(int id, String text) {
        // The latest dialog must be a support AlertDialog; any other kind of dialog makes this
        // cast throw.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The view id is looked up only when there is text to type, so confirm can pass 0 as the
        // id.
        if (text != null) {
            ((TextView) dialog.findViewById(id)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    /** Presses "yes" in the latest confirm box. */
    static void confirm() {
        // The id 0 is never looked up, because the text is null.
        submit(0, null);
    }

    /**
     * Taps the screen's picture with read access granted and answers the picker with a new PNG file,
     * PICKED_WIDTH pixels wide, whose path the media store reports for the picked uri. Returns that file.
     */
    static File pickImage(Activity screen, int pictureId) throws IOException {
        // Each call gets a file with its own name, and tests compare that name with what the
        // server stored.
        File image = File.createTempFile("picked", ".png");
        image.deleteOnExit();
        // The image is PICKED_WIDTH by 2 pixels, RGB, so decoding it gives a known width to check
        // against.
        ImageIO.write(new BufferedImage(PICKED_WIDTH, 2, BufferedImage.TYPE_INT_RGB), "png", image);
        pick(screen, pictureId, image.getPath());
        return image;
    }

    /** As pickImage, with the path the media store reports for the picked uri: null for a provider that has none. */
    static void pick(Activity screen, int pictureId, String path) {
        // The cursor has one row in the DATA column; a null path makes getString give null for
        // that row.
        MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        row.addRow(new Object[] {path});
        answerPicker(screen, pictureId, row);
    }

    /** As pick, for an image removed since it was picked: the media store has no row for the picked uri. */
    static void pickRemoved(Activity screen, int pictureId) {
        // The cursor has no rows, so moveToFirst returns false.
        answerPicker(screen, pictureId, new MatrixCursor(new String[] {MediaStore.Images.Media.DATA}));
    }

    private static void answerPicker(Activity screen, int pictureId, MatrixCursor mediaStore) {
        // Access is granted before the tap, so the screen already holds it when it handles the
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The content resolver answers only this exact uri, so the result intent below must carry
        // the same one.
        Uri uri = Uri.parse("content://picker.test/images/7");
        // setCursor takes a BaseCursor, so the MatrixCursor is wrapped. Only these four calls
        // reach it; any other Cursor call gets BaseCursor's own behaviour.
        shadowOf(screen.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return mediaStore.moveToFirst();
            }

            @Override
            public int getColumnIndex(String column) {
                return mediaStore.getColumnIndex(column);
            }

            @Override
            public String getString(int column) {
                return mediaStore.getString(column);
            }

            @Override
            public void close() {
                mediaStore.close();
            }
        });
        screen.findViewById(pictureId).performClick();
        // This is null if the tap started no activity, and receiveResult then cannot deliver the
        // answer.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // RESULT_OK with the uri as data is what the screen receives as the picker's answer.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
