/*
 * A dialog that collects an email and password, prefilled from newInstance arguments, and hands
 * them to the hosting LoginActivity. On login it stores the password in SettingsStore, updates
 * CrossPromo's email and calls startLogin before dismissing; forgot-password opens a browser page
 * for the stored registration email, and close returns the activity to its login fragment. The
 * host must be a LoginActivity, since onClick casts to it.
 */
package com.soltador.registration;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltador.SketchWFriendsFree.R;
import com.soltador.common.AppUtils;
import com.soltador.common.CommonDialog;
import com.soltador.common.FontLoader;
import com.soltador.promo.CrossPromo;
import com.soltador.storage.SettingsStore;

public class LoginDialogFragment extends DialogFragment implements OnClickListener{

	/**
	 * Values go into the fragment's argument Bundle rather than fields, so they survive fragment
	 * re-creation; onCreateView reads them back under the keys "email" and "pwd".
	 */
	static LoginDialogFragment newInstance(String email, String pwd) {
		LoginDialogFragment d = new LoginDialogFragment();
		Bundle args = new Bundle();

		args.putString("email", email);
		args.putString("pwd", pwd);

		d.setArguments(args);

		return d;
	}

	private TextView titleView;
	EditText emailField , passwordField;
	Button loginButton , forgotPasswordButton;
	ImageButton closeButton ;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_login,container,false);

		// Window setup is done here because the dialog already exists when onCreateView runs;
		// requestFeature must happen before the dialog's content view is set.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;

		titleView = (TextView)v.findViewById(R.id.Login_title);
		titleView.setTypeface(FontLoader.getInstance(getActivity()).boldFont);		

		emailField = (EditText) v.findViewById(R.id.login_username_txt);
		emailField.setText(getArguments().getString("email"));
		passwordField = (EditText) v.findViewById(R.id.login_password_txt);
		passwordField.setText(getArguments().getString("pwd"));		

		loginButton = (Button) v.findViewById(R.id.dialog_login_btn);
		loginButton.setOnClickListener(this);
		forgotPasswordButton = (Button)v.findViewById(R.id.forgot_pwd_btn);
		forgotPasswordButton.setOnClickListener(this);
		closeButton = (ImageButton) v.findViewById(R.id.login_dialog_close);
		closeButton.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {

		// A fresh store is created and loaded on every click, so registeremail is read as
		// currently saved.
		SettingsStore store = new SettingsStore(getActivity().getApplicationContext());
		store.load();
		if(v.equals(loginButton)){

			// Login goes ahead only when both fields are non-empty and AppUtils.isValidEmail
			// accepts the email; otherwise the error dialog below is shown.
			if(emailField.getText().length() > 0 && passwordField.getText().length() > 0 && AppUtils.isValidEmail(emailField.getText().toString())){
				String email = "";
				if(emailField.getText().equals(store.getString("registeremail")))
					email = store.getString("registeremail");
				else
					email = emailField.getText().toString();
				CrossPromo.updateEmail(email);
				store.putString("sketchWithFriendPwd" , passwordField.getText().toString());
				store.save();
				((LoginActivity)getActivity()).startLogin(email , passwordField.getText().toString());
				dismiss();
			}else {
				new CommonDialog(getActivity(), "Error!", "Please enter your password").show(); 
			}

		}else if(v.equals(forgotPasswordButton)){

			// The stored registration email is appended to the path as is; any exception while
			// building or launching the intent, for example when no app can handle it, is caught
			// and only printed, and the dialog stays open.
			try {
				String url = "https://drawing.example/forgotpassword/" + store.getString("registeremail");
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				getActivity().startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if(v.equals(closeButton)){
			((LoginActivity)getActivity()).showLoginFragment();
			dismiss();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Style is set in onCreate, before the dialog is built, so the no-title theme applies to
		// it.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Bg);
	}
}
