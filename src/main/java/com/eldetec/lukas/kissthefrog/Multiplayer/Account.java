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

import c.a.a.b.h.f_2;

import com.eldetec.lukas.kissthefrog.CloudSync;
import com.eldetec.lukas.kissthefrog.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.d_2;
import com.google.firebase.database.g_2;
import com.google.firebase.database.p;
import com.google.firebase.storage.b0;
import com.google.firebase.storage.i0;
import com.google.firebase.storage.j;
import com.squareup.picasso.t;

import java.io.IOException;

public class Account extends androidx.appcompat.app.c_2 {

    ProgressDialog progressDialog;
    private j storageRef;
    ImageView selectedImageView;
    ImageView downloadedImageView;
    Uri imageUri;
    Button uploadButton;
    TextView emailText;

    private boolean imageSelected = false;
    private boolean imageLoaded = false;
    private int pickRequestCode = 1;

    private String email;
    d_2 database = g_2.b().d();
    d_2 iconUrlRef;
    Toolbar toolbar;
    private ProgressBar progressBar;

    private void resetIconUrl() {
        database.e("users/" + CloudSync.replaceChar(email,'.',' ') + "/icon_url").h("\u00a7" + "noURL");
    }

    private Uri saveBitmap(Bitmap bitmap) {
        return Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),bitmap,"Title",null));
    }

    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickRequestCode);
    }

    private void confirmLogout() {
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this,R.style.MultiplayerDialogTheme);
        builder.m("Information");
        builder.g("Wollen Sie sich ausloggen?");
        builder.j("ja", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                logout();
            }
        });
        builder.h("abbrechen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.n();
    }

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

        t.g().j(imageUrl).g(downloadedImageView ,new com.squareup.picasso.e_2() {
            @Override
            public void b() {
                imageLoaded = true;
            }
            @Override
            public void a(Exception e) {
                imageLoaded = true;
            }
        });
    }

    private void logout() {
        FirebaseAuth.getInstance().i();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        ((MultiplayerMenu) MultiplayerMenu.appContext).finish();
    }

    private void uploadImage() {

        Uri file = imageUri;
        final j ref = storageRef.b("images/" + email + ".jpg");
        b0 uploadTask = ref.x(file);

        uploadTask.B(new c.a.a.b.h.g_2<i0.b_2>() {
            @Override
            public void d(i0.b_2 taskSnapshot) {
                ref.r().h(new c.a.a.b.h.g_2<Uri>() {
                    @Override
                    public void d(Uri uri) {
                        String URL = uri.toString();
                        iconUrlRef.h("\u00a7" + URL);
                        progressDialog.dismiss();
                        imageLoaded = false;
                        selectedImageView.setVisibility(View.GONE);
                        getContentResolver().delete(imageUri,null,null);
                        new LoadingTask().execute();
                    }
                });
            }
        });
        uploadTask.y(new f_2() {
            @Override
            public void c(Exception e) {

            }
        });
        uploadTask.A(new com.google.firebase.storage.g_2<i0.b_2>() {
            @Override
            public void a(i0.b_2 taskSnapshot) {
                double progress = (100.0 * taskSnapshot.b()) / taskSnapshot.c();
                progressDialog.setProgress((int) progress);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            try {
                Bitmap input = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                selectedImageView.setVisibility(View.VISIBLE);
                int newWidth = 1280;
                int newHeight = 720;
                Bitmap output = Bitmap.createScaledBitmap(input, newWidth, newHeight, true);
                imageUri = saveBitmap(output);
                selectedImageView.setImageBitmap(output);
                uploadButton.setEnabled(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        imageSelected = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        toolbar = findViewById(R.id.toolbar_account);
        D(toolbar);
        androidx.appcompat.app.a_2 actionBar = w();
        actionBar.u(true);
        actionBar.w(getString(R.string.account));
        actionBar.s(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            email = extras.get("email").toString();
        }
        storageRef = com.google.firebase.storage.c_2.d().i();
        iconUrlRef = database.e("users/" + CloudSync.replaceChar(email,'.',' ') + "/icon_url");

        downloadedImageView = findViewById(R.id.imageView_account_downloaded);
        selectedImageView = findViewById(R.id.imageView_account_selected);
        emailText = findViewById(R.id.tv_email);
        emailText.setText(email);

        uploadButton = findViewById(R.id.btn_upload);
        uploadButton.setEnabled(false);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {

                if(imageSelected) {
                    uploadButton.setEnabled(false);

                    progressDialog = new ProgressDialog(Account.this);
                    progressDialog.setTitle(getString(R.string.upload_image));
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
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

        iconUrlRef.b(new p() {
            @Override
            public void b(com.google.firebase.database.a_2 dataSnapshot) {

                String value = dataSnapshot.d(String.class);

                if (value == null) {
                    if (isOnline()) {
                        resetIconUrl();
                        loadProfileImage("noURL");
                    }
                } else {
                    value = value.replace("\u00a7","");

                    loadProfileImage(value);
                }
            }
            @Override
            public void a(com.google.firebase.database.b_2 databaseError) {

            }
        });
    }
}
