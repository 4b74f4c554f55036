/* Stand-in (stubs/) for the result of a sign-in; the app reads nothing of it. */
package com.google.firebase.auth;

public interface AuthResult {
}
