// Stand-in for FirebaseUI Auth's sign-in screen (a sign-in service not reachable here): asks for what the provider would give.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInActivity extends Activity {
    private String provider;
    private EditText phone, name, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provider = getIntent().getStringExtra(AuthUI.EXTRA_PROVIDER);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if ("phone".equals(provider)) {
            phone = field(root, "Phone number", InputType.TYPE_CLASS_PHONE);
        } else {
            name = field(root, "Name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            email = field(root, "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        Button go = new Button(this);
        go.setText("Continue");
        go.setOnClickListener(v -> signIn());
        root.addView(go);
        setContentView(root);
    }

    private EditText field(LinearLayout root, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        root.addView(field);
        return field;
    }

    private void signIn() {
        FirebaseUser user;
        if (phone != null) {
            String number = filled(phone);
            if (number == null) {
                return;
            }
            // No verification code is sent, unlike real phone sign-in: the typed number becomes
            // the user as it stands.
            user = new FirebaseUser(uid(number), number, null, null);
        } else {
            String n = filled(name), e = filled(email);
            if (n == null || e == null) {
                return;
            }
            user = new FirebaseUser(uid(n + "\n" + e), null, n, e);
        }
        FirebaseAuth.getInstance().updateCurrentUser(user);
        setResult(RESULT_OK, new Intent().putExtra(AuthUI.EXTRA_PROVIDER, provider));
        finish();
    }

    private static String filled(EditText field) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            field.setError("Required");
            return null;
        }
        return text;
    }

    private static String uid(String from) {
        // The uid is a name-based UUID of the typed text with its hyphens removed, so the same
        // input always gives the same uid. Real Firebase uids are assigned by the service.
        return UUID.nameUUIDFromBytes(from.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
