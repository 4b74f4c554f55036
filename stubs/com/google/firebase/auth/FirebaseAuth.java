/*
 * Stand-in (stubs/) for Firebase Authentication: a plain sign-in against the accounts
 * of firebase-auth.json (e-mail, password, uid, verified or not). No server is asked.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final JSONArray accounts;
    private FirebaseUser currentUser;

    private FirebaseAuth(JSONArray accounts) {
        this.accounts = accounts;
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            try (InputStream in = FirebaseAuth.class.getResourceAsStream("/firebase-auth.json")) {
                instance = new FirebaseAuth(new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read firebase-auth.json", e);
            }
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Unlike Firebase, whose task completes later, this stub returns an already finished task, and
     * its failures are plain Exceptions rather than FirebaseAuthException subclasses.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account.optString("email").equalsIgnoreCase(email)) {
                if (!account.optString("password").equals(password)) {
                    return Tasks.forException(new Exception("The password is not correct."));
                }
                currentUser = new FirebaseUser(account.optString("uid"), account.optString("email"),
                        account.optBoolean("emailVerified"));
                return Tasks.forResult(new AuthResult() {
                });
            }
        }
        return Tasks.forException(new Exception("No account has this e-mail address."));
    }
}
