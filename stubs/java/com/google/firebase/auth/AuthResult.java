// Stand-in for Firebase Auth's sign-in result (not served here / cloud out of reach): the user a sign-in produced.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
