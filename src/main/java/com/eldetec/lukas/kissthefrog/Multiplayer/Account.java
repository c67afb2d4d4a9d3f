/*
 * Lets the signed-in player view and replace a profile picture, and log out. onStart listens to
 * the player's icon_url node in the Firebase Realtime Database, strips the marker character and
 * loads that URL into downloadedImageView with Picasso, while LoadingTask shows a progress bar
 * until the Picasso callback sets imageLoaded. A picked image is scaled, saved as a MediaStore
 * copy and previewed, which enables the upload button. Uploading sends that copy to Firebase
 * Storage, writes its download URL back to icon_url so the listener reloads the picture, and
 * deletes the copy.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.eldetec.lukas.kissthefrog.CloudSync;
import com.eldetec.lukas.kissthefrog.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class Account extends androidx.appcompat.app.AppCompatActivity {

    ProgressDialog progressDialog;
    private StorageReference storageRef;
    ImageView selectedImageView;
    ImageView downloadedImageView;
    Uri imageUri;
    Button uploadButton;
    TextView emailText;

    private boolean imageSelected = false;
    /**
     * Written by the Picasso callbacks on the main thread and read by LoadingTask's background
     * loop; volatile so that loop sees the change.
     */
    private volatile boolean imageLoaded = false;
    /**
     * Sent with the chooser intent and matched again in onActivityResult.
     */
    private int pickRequestCode = 1;

    private String email;
    DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    DatabaseReference iconUrlRef;
    /**
     * Kept so onStop can remove the same listener that onStart registered.
     */
    ValueEventListener iconUrlListener;
    Toolbar toolbar;
    private ProgressBar progressBar;

    private void resetIconUrl() {
        // Stores the marker plus "noURL" as a placeholder value; the write fires the icon_url
        // listener again, this time with a non-null value.
        database.child("users/" + CloudSync.replaceChar(email,'.',' ') + "/icon_url").setValue("\u00a7" + "noURL");
    }

    private Uri saveBitmap(Bitmap bitmap) {
        // insertImage returns a content URI string for the new MediaStore entry; this copy is what
        // gets uploaded and later deleted.
        return Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),bitmap,"Title",null));
    }

    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which gives false here.
        return (networkInfo != null && networkInfo.isConnected());
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The picked result comes back in onActivityResult under pickRequestCode.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickRequestCode);
    }

    private void confirmLogout() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.MultiplayerDialogTheme);
        builder.setTitle("Information");
        builder.setMessage("Wollen Sie sich ausloggen?");
        builder.setPositiveButton("ja", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the positive button logs out; the negative button just closes the dialog.
                logout();
            }
        });
        builder.setNegativeButton("abbrechen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Shows the progress bar on the UI thread, then loops on a background thread until imageLoaded
     * is true, then hides the bar; if imageLoaded is already true when it starts, it ends at once.
     */
    private class LoadingTask extends AsyncTask <Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            while (!imageLoaded) {
                // busy-wait until the image load has finished
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadProfileImage(String imageUrl) {

        new LoadingTask().execute();

        // Both callbacks set the flag, so a failed load also ends LoadingTask and hides the
        // progress bar.
        Picasso.get().load(imageUrl).into(downloadedImageView ,new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                imageLoaded = true;
            }
            @Override
            public void onError(Exception e) {
                imageLoaded = true;
            }
        });
    }

    private void logout() {
        FirebaseAuth.getInstance().signOut();
        startActivity(new Intent(this, LoginActivity.class));
        // Besides this screen, the MultiplayerMenu instance held in its static context field is
        // finished too.
        finish();
        ((MultiplayerMenu) MultiplayerMenu.context).finish();
    }

    private void uploadImage() {

        // The storage path uses the raw email, not the replaceChar form used for the database key;
        // each new upload for the same email goes to the same object.
        final StorageReference ref = storageRef.child("images/" + email + ".jpg");
        UploadTask uploadTask = ref.putFile(imageUri);

        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL is requested only once the upload has succeeded.
                ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        String URL = uri.toString();
                        // Writing the new URL with the marker fires the onStart listener, which
                        // loads the picture through loadProfileImage.
                        iconUrlRef.setValue("\u00a7" + URL);
                        progressDialog.dismiss();
                        // Reset so the LoadingTask started below keeps the progress bar visible
                        // until that new load calls back.
                        imageLoaded = false;
                        selectedImageView.setVisibility(View.GONE);
                        // Deletes the scaled MediaStore copy made in onActivityResult, not the
                        // file the user picked.
                        getContentResolver().delete(imageUri,null,null);
                        new LoadingTask().execute();
                    }
                });
            }
        });
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // the picture stays selected, so the upload can be tried again
                progressDialog.dismiss();
                uploadButton.setEnabled(true);
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
        uploadTask.addOnProgressListener(new com.google.firebase.storage.OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // Percent done; for example 512 of 2048 bytes gives 25.
                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                progressDialog.setProgress((int) progress);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful pick that carries a URI.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            try {
                Bitmap input = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                selectedImageView.setVisibility(View.VISIBLE);
                int newWidth = 1280;
                int newHeight = 720;
                // Scales to exactly 1280x720 whatever the source size, so a 3000x3000 picture
                // becomes 1280x720 and its aspect ratio changes.
                Bitmap output = Bitmap.createScaledBitmap(input, newWidth, newHeight, true);
                // From here on imageUri points to the saved copy, so the upload and later deletes
                // touch the copy.
                imageUri = saveBitmap(output);
                selectedImageView.setImageBitmap(output);
                uploadButton.setEnabled(true);
            } catch (IOException e) {
                e.printStackTrace();
                // the picked file is the user's own; only the saved copy may be deleted later
                imageUri = null;
            }
        }
        imageSelected = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        toolbar = findViewById(R.id.toolbar_account);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.account));
        actionBar.setDisplayShowHomeEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The email from the intent extras builds both the database key and the storage path.
            email = extras.get("email").toString();
        }
        storageRef = com.google.firebase.storage.FirebaseStorage.getInstance().getReference();
        iconUrlRef = database.child("users/" + CloudSync.replaceChar(email,'.',' ') + "/icon_url");

        downloadedImageView = findViewById(R.id.imageView_account_downloaded);
        selectedImageView = findViewById(R.id.imageView_account_selected);
        emailText = findViewById(R.id.tv_email);
        emailText.setText(email);

        uploadButton = findViewById(R.id.btn_upload);
        // Stays disabled until a picked image has been scaled and saved in onActivityResult.
        uploadButton.setEnabled(false);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {

                if(imageSelected) {
                    // Disabled while uploading; only the failure listener enables it again.
                    uploadButton.setEnabled(false);

                    progressDialog = new ProgressDialog(Account.this);
                    progressDialog.setTitle(getString(R.string.upload_image));
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // Not cancelable, so only the upload callbacks dismiss it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    uploadImage();
                }
                else {
                    Toast.makeText(getApplicationContext(),getString(R.string.select_image),Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button select = findViewById(R.id.btn_select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {
                openImagePicker();
            }
        });
        Button log_out = findViewById(R.id.btn_log_out);
        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {
                confirmLogout();
            }
        });

        imageLoaded = false;
        progressBar = findViewById(R.id.account_progress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                // Removes the saved copy when leaving through the up arrow; any exception, for
                // example with no image picked, is caught and printed.
                getContentResolver().delete(imageUri,null,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Called once with the current value and again on every change while the activity is
        // started.
        iconUrlListener = iconUrlRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                String value = dataSnapshot.getValue(String.class);

                // A null value means the icon_url node has no value; it is only reset and loaded
                // when a network is active.
                if (value == null) {
                    if (isOnline()) {
                        resetIconUrl();
                        loadProfileImage("noURL");
                    }
                } else {
                    // Removes every marker character before the URL is loaded.
                    value = value.replace("\u00a7","");

                    loadProfileImage(value);
                }
            }
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        iconUrlRef.removeEventListener(iconUrlListener);
    }
}
