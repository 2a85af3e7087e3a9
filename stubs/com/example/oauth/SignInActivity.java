// Stand-in for the sign-in service that ShareActivity asks for a login: the real service can't be
// had here. Its one button signs in (RESULT_OK); leaving it with back cancels (RESULT_CANCELED).
package com.example.oauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SignInActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button signIn = new Button(this);
		signIn.setText("Sign in");
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});
		setContentView(signIn);
	}
}
