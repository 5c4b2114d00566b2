/*
 * Collects a name, an ID number and an image of an identity card for the active user, and sends
 * them to the server as two separate actions. Submit checks the two text fields, asks for
 * confirmation and runs a RoboSpice request, and its listener opens RegisterDone with the outcome.
 * Upload asks for confirmation and posts the picked image as a multipart Retrofit call, with the
 * same outcome handling. Image picking goes through a storage permission check, the system picker
 * and onActivityResult, which leaves a file path in imagePath for the upload. An earlier card
 * image from GlobalData is shown as a preview when one exists.
 */
package in.quavotix.bitcoin;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import in.quavotix.bitcoin.Data.DataGenericStatus;
import in.quavotix.bitcoin.Requests.RequestVerifyPAN;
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

public class VerifyPan extends AppCompatActivity {

    Button btnUpload, btnSubmit;
    ImageButton btnBack;
    boolean isImageUploaded = false;
    /**
     * Passed to both the checker and PermissionsActivity, so the check and the request cover the
     * same permission.
     */
    private static final String[] PERMISSIONS_READ_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    PermissionsChecker checker;
    /**
     * Empty until a pick succeeds, null if the picker's row could not be read; the upload handler
     * refuses both.
     */
    String imagePath = "";
    EditText editIDName, editIDNumber;
    /**
     * Shared between the submit listener and the upload callbacks, each of which dismisses it when
     * a result arrives.
     */
    ProgressDialog progressDialog;
    TextView pictureText;
    ImageView picture;
    /**
     * Its service is bound in onStart and released through shouldStop in onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pan);
        checker = new PermissionsChecker(this);
        picture = (ImageView) findViewById(R.id.imgVerifyPan);
        pictureText = (TextView) findViewById(R.id.txtVerifyPanImageText);
        btnBack = (ImageButton) findViewById(R.id.btnVerifyPanBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editIDName = (EditText) findViewById(R.id.editVerifyPanIDName);
        editIDNumber = (EditText) findViewById(R.id.editVerifyPanIDNumber);


        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Uploading image please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // Hides the keyboard only if some view already holds focus; a thrown exception is ignored
        // so the rest of setup continues.
        try {
            hideSoftKeyboard();
        } catch (Exception ignored) {
        }
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePopup();
            }
        });

        btnUpload = (Button) findViewById(R.id.btnVerifyPanUpload);

        btnSubmit = (Button) findViewById(R.id.btnVerifyPanSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Length is counted after removing plain spaces, so "J D" becomes "JD", with
                // length 2, and is rejected. Only the first failing check shows a message.
                if (editIDName.getText().toString().replace(" ", "").length() < 3) {
                    Toast.makeText(VerifyPan.this, "Name should have more than 2 Characters", Toast.LENGTH_SHORT).show();
                } else if (editIDNumber.getText().toString().replace(" ", "").length() < 3) {
                    Toast.makeText(VerifyPan.this, "ID Number should have more than 2 Characters", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(VerifyPan.this)
                            .setTitle("Submit PAN Details")
                            .setMessage("Are you sure !")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The values go to the request unstripped, together with the
                                    // active user's phone read from GlobalData when confirmed.
                                    RequestVerifyPAN verifyPanRequest = new RequestVerifyPAN(editIDName.getText().toString(), editIDNumber.getText().toString(), GlobalData.getInstance().userActive.getUserPhone());
                                    // With ALWAYS_EXPIRED, a result cached under "json.verify_pan"
                                    // is never reused, so every confirmation makes a fresh
                                    // request.
                                    spiceManager.execute(verifyPanRequest, "json.verify_pan", DurationInMillis.ALWAYS_EXPIRED, new RequestVerifyPANListener());


                                }

                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
            }
        });
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null path, left by an unreadable pick, and the empty starting value both lead
                // to the same prompt.
                if (imagePath != null) {
                    if (imagePath.equals("")) {
                        Toast.makeText(VerifyPan.this, "Please select a image first", Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(VerifyPan.this)
                                .setTitle("Upload Pan")
                                .setMessage("Are you sure !")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        uploadPan();
                                    }

                                })
                                .setNegativeButton(android.R.string.no, null).show();
                    }
                } else {
                    Toast.makeText(VerifyPan.this, "Please select a image first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Failures while building the preview, including missing global state, are swallowed so
        // the screen still opens.
        try {
            if (GlobalData.getInstance().verificationDetail != null) {
                // A null card name throws here and lands in the catch, leaving the placeholder
                // text visible.
                if (!GlobalData.getInstance().verificationDetail.getIdCard().equals("")) {
                    // The address is the api.url system property, or the default base when unset,
                    // plus "pan_card/" and the stored name.
                    Picasso.with(VerifyPan.this).load(System.getProperty("api.url", "https://www.verify-portal.example/api/") + "pan_card/" + GlobalData.getInstance().verificationDetail.getIdCard()).into(picture);
                    pictureText.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the file part under the name "image" with the file's own name, adds the phone as a
     * form field, and posts both through ApiService. It assumes imagePath names a readable file.
     */
    private void uploadPan() {

        ApiService service = RetroClient.getApiService();

        File file = new File(imagePath);

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                );

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // add another part within the multipart request
        String phone = GlobalData.getInstance().userActive.getUserPhone();
        RequestBody phoneBody =
                RequestBody.create(
                        okhttp3.MultipartBody.FORM, phone);

        Call<Result> resultCall = service.uploadPan(body, phoneBody);

        // The call runs in the background and its callbacks arrive on the main thread, so the
        // show() placed after enqueue runs before any dismiss.
        resultCall.enqueue(new retrofit2.Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                progressDialog.dismiss();
                // Status 200 inside the body's error object means the upload was accepted, and any
                // other value is a rejection. Both cases pass the server message on as "reason"
                // and finish this screen. A non-success HTTP status has no body and fails like
                // onFailure.
                if (response.body() == null) {
                    Toast.makeText(VerifyPan.this, "Image upload failed ! Retry", Toast.LENGTH_SHORT).show();
                } else if (response.body().getError().getStatus() == 200) {
                    Intent i = new Intent(VerifyPan.this, RegisterDone.class);
                    i.putExtra("status", true);
                    i.putExtra("reason", response.body().getError().getMessage());
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(VerifyPan.this, RegisterDone.class);
                    i.putExtra("status", false);
                    i.putExtra("reason", response.body().getError().getMessage());
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(VerifyPan.this, "Image upload failed ! Retry", Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.show();
    }

    public void showImagePopup() {
        // When read access is missing, the permission screen opens with request code 0, which
        // onActivityResult ignores, so the picker opens only on a later tap.
        if (checker.lacksPermissions(PERMISSIONS_READ_STORAGE)) {
            startPermissionsActivity(PERMISSIONS_READ_STORAGE);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.string_choose_image));
            // The request code ties this launch to the 1010 case in onActivityResult.
            startActivityForResult(chooserIntent, 1010);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 1010:
                if (resultCode == RESULT_OK && imageReturnedIntent != null) {
                    Uri selectedImageUri = imageReturnedIntent.getData();
                    // Resolves the content URI to an on-disk path through the media DATA column,
                    // because uploadPan needs a File.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

                    if (cursor != null) {
                        try {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                            // If moveToFirst finds no row, the path becomes null, so an earlier
                            // selection is dropped rather than reused.
                            imagePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                            if (imagePath != null) {
                                Picasso.with(VerifyPan.this).load(new File(imagePath)).into(picture);
                                pictureText.setVisibility(View.GONE);
                            }
                        } finally {
                            // Closing in finally releases the cursor even when loading the preview
                            // throws.
                            cursor.close();
                        }
                    }
                }
                break;
        }
    }

    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void startPermissionsActivity(String[] permission) {
        PermissionsActivity.startActivityForResult(this, 0, permission);
    }

    @Override
    protected void onStart() {
        // The spice manager starts ahead of super.onStart, so requests can run as soon as the
        // screen is interactive.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Handles the PAN request result. Success opens RegisterDone with status true when the body's
     * status equals 200 and false otherwise, passes the server message as reason, and closes this
     * screen.
     */
    public final class RequestVerifyPANListener implements RequestListener<DataGenericStatus> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The typed name and number remain in place after a failure, so the user can submit
            // again.
            Toast.makeText(VerifyPan.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(final DataGenericStatus result) {

            progressDialog.dismiss();

            if (result.getError().getStatus() == 200) {
                Intent i = new Intent(VerifyPan.this, RegisterDone.class);
                i.putExtra("status", true);
                i.putExtra("reason", result.getError().getMessage());
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(VerifyPan.this, RegisterDone.class);
                i.putExtra("status", false);
                i.putExtra("reason", result.getError().getMessage());
                startActivity(i);
                finish();
            }

        }
    }
}
