// Stand-in for Firebase Auth (a sign-in service not reachable here): the signed-in user.
package com.google.firebase.auth;

public final class FirebaseUser {
    private final String uid;
    private final String phoneNumber;
    private final String displayName;
    private final String email;

    /**
     * Firebase's own FirebaseUser is abstract; sign-in makes it, with no public constructor.
     */
    public FirebaseUser(String uid, String phoneNumber, String displayName, String email) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
