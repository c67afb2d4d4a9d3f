// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): a sign-in service kept on the
// device. Accounts live in the memory of the app's process (one set per Application); the tasks it
// returns are already complete.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike Firebase Auth, sign-in failures here are plain Exceptions, not
 * FirebaseAuthInvalidUserException or FirebaseAuthInvalidCredentialsException.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Application app;
    // e-mail -> password, e-mail -> user
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record for this e-mail address."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("The password is wrong."));
        }
        return signIn(users.get(email));
    }

    /**
     * Unlike Firebase Auth, this stub does not check the e-mail's format, and it fails with plain
     * Exceptions rather than FirebaseAuthUserCollisionException or
     * FirebaseAuthWeakPasswordException.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return Tasks.forException(new Exception("The e-mail address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new Exception("The password is too weak: it must have at least 6 characters."));
        }
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email));
        return signIn(users.get(email));
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
