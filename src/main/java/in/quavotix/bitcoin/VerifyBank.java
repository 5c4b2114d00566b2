/*
 * Collects identity details and a cheque image for the active user, and sends them to the server
 * as two separate actions. Submit checks the text fields, asks for confirmation, then runs a
 * RoboSpice request whose listener opens RegisterDone with the outcome. Upload asks for
 * confirmation and posts the picked image as a multipart Retrofit call, handling the result the
 * same way. Picking an image passes through a storage permission check, the system picker and
 * onActivityResult, which stores a file path in imagePath for the upload step. Both network paths
 * share progressDialog, and the form is pre-filled from GlobalData when earlier verification data
 * exists.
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
import in.quavotix.bitcoin.Requests.RequestVerifyBank;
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

public class VerifyBank extends AppCompatActivity {

    ImageButton btnBack;
    boolean isImageUploaded = false;
    /**
     * The only permission checked before the picker opens; the same array goes to the checker and
     * to PermissionsActivity.
     */
    private static final String[] PERMISSIONS_READ_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    PermissionsChecker checker;
    Button btnUpload, btnSubmit;
    /**
     * File path of the picked image. Empty means nothing has been picked yet, and null means a
     * pick returned no readable row. The upload button rejects both values.
     */
    String imagePath = "";
    EditText editBankName, editAccNo, editBranchName, editIFSC, editAccNoConfirm;
    ImageView picture;
    TextView pictureText;
    /**
     * Usable between start in onStart and shouldStop in onStop, which tie its background service
     * to this screen's visibility.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    /**
     * Shared by the submit and upload paths; every success and failure callback of either path
     * dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_bank);

        checker = new PermissionsChecker(this);
        picture = (ImageView) findViewById(R.id.imgVerifyBank);
        pictureText = (TextView) findViewById(R.id.txtVerifyBankImageText);
        btnUpload = (Button) findViewById(R.id.btnVerifyBankUpload);
        btnBack = (ImageButton) findViewById(R.id.btnVerifyBankBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editBankName = (EditText) findViewById(R.id.edVerifyBankName);
        editAccNo = (EditText) findViewById(R.id.edVerifyBankAccNo);
        editBranchName = (EditText) findViewById(R.id.edVerifyBankBranch);
        editIFSC = (EditText) findViewById(R.id.edVerifyBankIfsc);
        editAccNoConfirm = (EditText) findViewById(R.id.edVerifyBankAccNoConfirm);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Uploading image please wait...");
        progressDialog.setIndeterminate(true);
        // Touches outside the dialog do not close it, so the spinner stays until a callback
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);

        // hideSoftKeyboard acts only when a view already has focus. Any exception is ignored so
        // that setup of the remaining listeners still runs.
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
        btnSubmit = (Button) findViewById(R.id.btnVerifyBankSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is measured with plain spaces removed, so "A B" counts as 2
                // characters and is rejected. The checks run in order and only the first failure
                // is shown.
                if (editBankName.getText().toString().replace(" ", "").length() < 3) {
                    Toast.makeText(VerifyBank.this, "Bank Name should have more than 2 Characters", Toast.LENGTH_SHORT).show();
                } else if (editAccNo.getText().toString().replace(" ", "").length() < 3) {
                    Toast.makeText(VerifyBank.this, "Acc No should have more than 2 Characters", Toast.LENGTH_SHORT).show();
                } else if (editBranchName.getText().toString().replace(" ", "").length() < 3) {
                    Toast.makeText(VerifyBank.this, "Branch Name should have more than 2 Characters", Toast.LENGTH_SHORT).show();
                } else if (editIFSC.getText().toString().replace(" ", "").length() < 3) {
                    Toast.makeText(VerifyBank.this, "IFSC No should have more than 2 Characters", Toast.LENGTH_SHORT).show();
                } else if (!editAccNo.getText().toString().equals(editAccNoConfirm.getText().toString())) {
                    Toast.makeText(VerifyBank.this, "Acc No. mismatch", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(VerifyBank.this)
                            .setTitle("Upload Bank Details")
                            .setMessage("Are you sure !")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The spinner opens before execute; RequestVerifyBankListener
                                    // dismisses it in both of its callbacks.
                                    progressDialog.show();
                                    // Values are sent exactly as typed, without the space
                                    // stripping used by the checks, along with the active user's
                                    // phone from GlobalData.
                                    RequestVerifyBank verifyBankRequest = new RequestVerifyBank(editBankName.getText().toString(), editAccNo.getText().toString(), editBranchName.getText().toString(),
                                            editIFSC.getText().toString(),
                                            GlobalData.getInstance().userActive.getUserPhone());
                                    // ALWAYS_EXPIRED makes any result cached under this key count
                                    // as stale, so each confirmation goes to the network.
                                    spiceManager.execute(verifyBankRequest, "json.verify_bank", DurationInMillis.ALWAYS_EXPIRED, new RequestVerifyBankListener());
                                }})
                            .setNegativeButton(android.R.string.no, null).show();
                }
            }
        });
        // Any exception while pre-filling, for example from missing global state, is swallowed and
        // leaves the fields as they are.
        try {
            if (GlobalData.getInstance().verificationDetail != null) {
                if (GlobalData.getInstance().verificationDetail.getCheque() != null
                        && !GlobalData.getInstance().verificationDetail.getCheque().equals("")) {
                    // The URL is the api.url system property, or the built-in default base when it
                    // is unset, followed by "cheque/" and the stored file name.
                    Picasso.with(VerifyBank.this).load(System.getProperty("api.url", "https://www.verify-portal.example/api/") + "cheque/" + GlobalData.getInstance().verificationDetail.getCheque()).into(picture);
                    pictureText.setVisibility(View.GONE);
                }
                editBankName.setText(GlobalData.getInstance().verificationDetail.getBankName());
                editBranchName.setText(GlobalData.getInstance().verificationDetail.getBranchName());
                editAccNo.setText(GlobalData.getInstance().verificationDetail.getAccountNumber());
                editIFSC.setText(GlobalData.getInstance().verificationDetail.getIfscCode());
            }
        } catch (Exception ignored) {
        }
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the empty starting value and the null left by an unreadable pick stop here
                // with the same message.
                if (imagePath != null) {
                    if (imagePath.equals("")) {
                        Toast.makeText(VerifyBank.this, "Please select a image first", Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(VerifyBank.this)
                                .setTitle("Upload Bank Details")
                                .setMessage("Are you sure !")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        uploadCheque();
                                    }})
                                .setNegativeButton(android.R.string.no, null).show();
                    }
                } else {
                    Toast.makeText(VerifyBank.this, "Please select a image first", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends a two-part multipart request: the file under the part name "image" with its own file
     * name, and the phone as a form field. It relies on imagePath naming a readable file, while
     * the button handler only checks that the path is non-empty.
     */
    private void uploadCheque() {

        ApiService service = RetroClient.getApiService();

        File file = new File(imagePath);

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                );

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // Read at call time, so an active user must be present in GlobalData when the upload
        // starts.
        String phone = GlobalData.getInstance().userActive.getUserPhone();
        RequestBody phoneBody =
                RequestBody.create(
                        okhttp3.MultipartBody.FORM, phone);

        Call<Result> resultCall = service.uploadCheque(body, phoneBody);

        // enqueue returns at once. Retrofit on Android delivers the callbacks on the main thread,
        // so the show() after this call still runs before any dismiss.
        resultCall.enqueue(new retrofit2.Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                progressDialog.dismiss();
                // Status 200 inside the body's error object means the upload was accepted. Any
                // other value is a rejection. Both cases pass the server message as "reason" and
                // finish this screen. A non-success HTTP status has no body and fails like
                // onFailure.
                if (response.body() == null) {
                    Toast.makeText(VerifyBank.this, "Image upload failed ! Retry", Toast.LENGTH_SHORT).show();
                } else if (response.body().getError().getStatus() == 200) {
                    Intent i = new Intent(VerifyBank.this, RegisterDone.class);
                    i.putExtra("status", true);
                    i.putExtra("reason", response.body().getError().getMessage());
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(VerifyBank.this, RegisterDone.class);
                    i.putExtra("status", false);
                    i.putExtra("reason", response.body().getError().getMessage());
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(VerifyBank.this, "Image upload failed ! Retry", Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.show();
    }

    public void showImagePopup() {
        // Without read access, PermissionsActivity opens with request code 0. onActivityResult has
        // no case for that code, so after granting, the user taps the image again to open the
        // picker.
        if (checker.lacksPermissions(PERMISSIONS_READ_STORAGE)) {
            startPermissionsActivity(PERMISSIONS_READ_STORAGE);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.string_choose_image));
            // 1010 must match the case in onActivityResult, which uses it to recognise the
            // returned pick.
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

                    // The media DATA column turns the picked content URI into a file path, because
                    // uploadCheque builds a File from it.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        try {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                            // A cursor with no rows sets imagePath to null instead of keeping an
                            // earlier path, so a failed pick also clears a previous choice.
                            imagePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;

                            if (imagePath != null) {
                                Picasso.with(VerifyBank.this).load(new File(imagePath)).into(picture);
                                pictureText.setVisibility(View.GONE);
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if the Picasso
                            // preview throws.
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
        // The manager is started before super.onStart, so it is ready by the time the user can
        // press Submit.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * The empty body makes the system back key do nothing; the screen closes only through btnBack
     * or after a server outcome.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Handles the bank-details request result. Success opens RegisterDone with status true when
     * the body's status is 200 and false otherwise, always passing the server message as reason,
     * then closes this screen.
     */
    public final class RequestVerifyBankListener implements RequestListener<DataGenericStatus> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // On failure the form keeps its contents, so Submit can be pressed again without
            // retyping.
            Toast.makeText(VerifyBank.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(final DataGenericStatus result) {

            progressDialog.dismiss();

            if (result.getError().getStatus() == 200) {
                Intent i = new Intent(VerifyBank.this, RegisterDone.class);
                i.putExtra("status", true);
                i.putExtra("reason", result.getError().getMessage());
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(VerifyBank.this, RegisterDone.class);
                i.putExtra("status", false);
                i.putExtra("reason", result.getError().getMessage());
                startActivity(i);
                finish();
            }

        }
    }
}
