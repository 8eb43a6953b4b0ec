// Stand-in for Firebase Auth's AuthCredential: proof of a Google sign-in, passed to sign-in and linking.
package com.google.firebase.auth;

public class AuthCredential {
}
