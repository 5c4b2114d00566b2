/*
 * A tap on the image first makes sure storage can be read, sending the user through
 * PermissionsActivity if it cannot. It then opens an image picker. onActivityResult turns the
 * chosen image's content URI into a file path, previews it with Picasso and keeps it in imagePath.
 * Upload sends that file and the active user's phone as a multipart Retrofit request, with a
 * spinner up until either callback runs. Skip, and an upload answered with status 200, both lead
 * to proceed.
 */
package in.quavotix.bitcoin;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import in.quavotix.bitcoin.api.ApiService;
import in.quavotix.bitcoin.api.RetroClient;
import in.quavotix.bitcoin.api.response.Result;
import in.quavotix.bitcoin.permission.PermissionsActivity;
import in.quavotix.bitcoin.permission.PermissionsChecker;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Picks a profile picture and uploads it. During sign-up it then opens MPIN; for a signed-in user
 * (opened from Settings) it closes.
 */
public class ProfilePicture extends AppCompatActivity {

    /**
     * Only read access is asked for, because the picked image is later opened as a plain file
     * path.
     */
    private static final String[] PERMISSIONS_READ_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    PermissionsChecker checker;
    /**
     * Empty until a picture is chosen, and set to null when the picker's row yields no path. The
     * upload button treats both as nothing chosen.
     */
    String imagePath = "";
    ImageView picture;
    TextView pictureText;
    Button btnUpload, btnSkip;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_picture);
        checker = new PermissionsChecker(this);
        picture = (ImageView) findViewById(R.id.imgProfilePicture);
        pictureText = (TextView) findViewById(R.id.txtProfilePictureImageText);
        btnUpload = (Button) findViewById(R.id.btnProfilePictureUpload);
        btnSkip = (Button) findViewById(R.id.btnProfilePictureSkip);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Uploading image please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePopup();
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceed();
            }
        });
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imagePath == null || imagePath.equals("")) {
                    Toast.makeText(ProfilePicture.this, "Please select a image first", Toast.LENGTH_SHORT).show();
                } else {
                    uploadImage();
                }
            }
        });
    }

    /**
     * Opens MPIN while the account's MPIN is not set, otherwise just closes.
     */
    void proceed() {
        // The literal comes first, so a null flag compares false instead of throwing. Any value
        // other than "0" just closes the screen.
        if ("0".equals(GlobalData.getInstance().userActive.getMpinUpdated())) {
            Intent i = new Intent(ProfilePicture.this, MPIN.class);
            startActivity(i);
        }
        finish();
    }

    private void uploadImage() {
        ApiService service = RetroClient.getApiService();
        File file = new File(imagePath);
        // The whole file becomes one part named image that carries its own file name. The phone
        // follows as a second form value.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        RequestBody phoneBody = RequestBody.create(okhttp3.MultipartBody.FORM, GlobalData.getInstance().userActive.getUserPhone());

        // enqueue runs the call off the main thread, and on Android Retrofit delivers both
        // callbacks on the main thread, so they may update views and the dialog.
        service.uploadImage(body, phoneBody).enqueue(new retrofit2.Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                progressDialog.dismiss();
                // Retrofit leaves the body null for a non-2xx HTTP status or an empty response.
                // The user sees the same retry message as for a network failure.
                if (response.body() == null) {
                    Toast.makeText(ProfilePicture.this, "Image upload failed ! Retry", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(ProfilePicture.this, response.body().getError().getMessage(), Toast.LENGTH_SHORT).show();
                // Any other status leaves the screen open with the server's message shown, so the
                // user can pick another image or skip.
                if (response.body().getError().getStatus() == 200) {
                    proceed();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ProfilePicture.this, "Image upload failed ! Retry", Toast.LENGTH_SHORT).show();
            }
        });
        // Showing the dialog after enqueue still works: the callbacks are posted to the main
        // thread, which is busy running this method, so neither can dismiss the dialog first.
        progressDialog.show();
    }

    public void showImagePopup() {
        // The permission screen is started with request code 0, but onActivityResult only handles
        // 1010. After permission is given, the user taps the image again to reach the picker.
        if (checker.lacksPermissions(PERMISSIONS_READ_STORAGE)) {
            PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS_READ_STORAGE);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            // The chooser wraps a pick-any-image intent. 1010 is the request code onActivityResult
            // matches to recognise the picked image.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.string_choose_image)), 1010);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Cancelled picks, other request codes and empty results are ignored, which keeps any
        // earlier choice.
        if (requestCode == 1010 && resultCode == RESULT_OK && imageReturnedIntent != null) {
            Uri selectedImageUri = imageReturnedIntent.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Asks for the DATA column, which holds the media item's path on storage. A null
            // cursor leaves everything unchanged.
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    // An empty cursor gives null. That clears any earlier path, so Upload refuses
                    // until a new pick succeeds, while the old preview stays on screen.
                    imagePath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(filePathColumn[0])) : null;
                    if (imagePath != null) {
                        Picasso.with(ProfilePicture.this).load(new File(imagePath)).into(picture);
                        pictureText.setVisibility(View.GONE);
                    }
                } finally {
                    // Closing in finally releases the cursor even when reading the column throws.
                    cursor.close();
                }
            }
        }
    }
}
