/*
 * A fragment offering two ways in: an email field with a Go button that passes a valid email to
 * LoginActivity.onEmailEntered, and a Facebook button that calls loginWithFacebook. Both buttons
 * share one click handler that switches on view id; an empty or invalid email shows an error
 * dialog instead.
 */
package com.soltador.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.soltador.SketchWFriendsFree.R;
import com.soltador.common.AppUtils;
import com.soltador.common.CommonDialog;

//=======================================
//LOGIN OPTIONS
//=======================================

public class LoginOptionFragment extends Fragment implements OnClickListener{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_login_option_view,container,false);
		
		Button btn = (Button) v.findViewById(R.id.GoBtn);
		AppUtils.enableTouchFeedback(btn);
		btn.setOnClickListener(this);
		
		// Kept in a field because onClick reads it later, after this view has been built.
		emailField = (EditText)v.findViewById(R.id.CreateLoginEmail);
		
		v.findViewById(R.id.loginfbBtn).setOnClickListener(this);
				
		return v;
	}

	
	private EditText emailField;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.GoBtn:
			if(emailField.getText().toString().length() > 0 && AppUtils.isValidEmail(emailField.getText().toString()))
				((LoginActivity)getActivity()).onEmailEntered(emailField.getText().toString());
			else
				new CommonDialog(getActivity(), "Error!","Please enter a valid email address.").show();
			break;
		case R.id.loginfbBtn:
			((LoginActivity)getActivity()).loginWithFacebook();
			break;
		default:
			break;
		}
		
	}
}
