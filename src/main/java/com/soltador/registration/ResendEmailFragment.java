/*
 * A fragment that shows the saved registration email and lets the user continue with the saved
 * account, resend the activation mail, or log in with Facebook, each by calling the hosting
 * LoginActivity. The email is read once from SettingsStore when the view is built, and onClick
 * reuses the displayed text.
 */
package com.soltador.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltador.SketchWFriendsFree.R;
import com.soltador.common.AppUtils;
import com.soltador.common.CommonDialog;
import com.soltador.storage.SettingsStore;

//=======================================
//LOGIN & RESEND EMAIL
//=======================================

public class ResendEmailFragment extends Fragment implements OnClickListener{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_login_second_view,container,false);
		
		proceedButton =(Button) v.findViewById(R.id.proceed_reg_btn);
		proceedButton.setOnClickListener(this);
		resendButton = (Button) v.findViewById(R.id.resend_email_btn);
		resendButton.setOnClickListener(this);
		facebookButton = (ImageButton)v.findViewById(R.id.Proceed_fb_login);
		facebookButton.setOnClickListener(this);
		
		emailText = (TextView) v.findViewById(R.id.resend_email_txt);
		SettingsStore store = new SettingsStore(getActivity());
		store.load();
		emailText.setText(store.getString("registeremail"));	
					
		return v;
	}
	
	Button proceedButton,resendButton;
	ImageButton facebookButton;
	TextView emailText;
	

	@Override
	public void onClick(View v) {
		if(v.equals(proceedButton))
			((LoginActivity)getActivity()).loginSavedAccount();
		else if (v.equals(resendButton)){			
			// The text checked is what onCreateView copied from the store; an empty or invalid
			// value shows an error dialog instead of resending.
			if(emailText.getText().toString().length() > 0 && AppUtils.isValidEmail(emailText.getText().toString()))
				((LoginActivity)getActivity()).resendActivation(emailText.getText().toString());
			else
				new CommonDialog(getActivity(), "Error!","Please enter a valid email address.").show();
		}
		else if (v.equals(facebookButton))
			((LoginActivity)getActivity()).loginWithFacebook();
	}
}
