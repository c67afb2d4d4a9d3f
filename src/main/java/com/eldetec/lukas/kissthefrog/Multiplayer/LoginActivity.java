/*
 * Lets a player sign in or register with e-mail and password through FirebaseAuth and, on success,
 * hands the user's uid and e-mail to MultiplayerMenu. onCreate first looks for a current user and,
 * when there is one, skips the form entirely. Otherwise it wires two buttons to login, which
 * differ only in whether they create an account or sign in. Both paths end in openMenu, which
 * finishes this activity so that back does not return to the form.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldetec.lukas.kissthefrog.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Signs in or registers with e-mail and password, then opens MultiplayerMenu with the extras
 * "Uid" and "email". A user who is still signed in goes straight on.
 */
public class LoginActivity extends Activity {

    /**
     * Set only in onCreate after the layout is inflated. They stay null when a current user sends
     * the activity straight on, and in that case login is never reached.
     */
    private EditText emailField;
    private EditText passwordField;

    private void openMenu(FirebaseUser user) {
        Intent intent = new Intent(this, MultiplayerMenu.class);
        intent.putExtra("Uid", user.getUid());
        intent.putExtra("email", user.getEmail());
        startActivity(intent);
        finish();
    }

    /**
     * register chooses between creating an account and signing in; the same success and failure
     * listeners serve both tasks.
     */
    private void login(boolean register) {
        // Surrounding spaces are dropped from the e-mail only; the password is taken as typed, so
        // spaces in it count.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // Both fields must be non-empty before any request is made; otherwise a short toast
        // explains and no task is started.
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, getString(R.string.login_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<AuthResult> task = register
                ? auth.createUserWithEmailAndPassword(email, password)
                : auth.signInWithEmailAndPassword(email, password);
        // Listeners are attached after the call has begun, which still works because a Task also
        // calls listeners added after it completes.
        task.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                openMenu(authResult.getUser());
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The exception's own message is shown as is, and the form stays open so the
                // player can correct the input and try again.
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A session that survives from an earlier run skips the form; the return keeps the layout
        // and listeners from being set up on a finishing activity.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            openMenu(user);
            return;
        }
        setContentView(R.layout.activity_login);
        emailField = findViewById(R.id.login_email);
        passwordField = findViewById(R.id.login_password);
        findViewById(R.id.login_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(false);
            }
        });
        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(true);
            }
        });
    }
}
