/*
 * A dialog showing a web page of release notes whose address, like the read-more link, comes from
 * preferences through AppUtils.getPrefString under WhatsNewsUrl and WhatsNewLink. Closing it calls
 * LoginActivity.checkForUpdates before dismissing, so the update check follows the notes; read
 * more opens the link in another app and keeps the dialog up.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltador.SketchWFriendsFree.R;
import com.soltador.common.AppUtils;
import com.soltador.common.FontLoader;

public class WhatsNewDialogFragment extends DialogFragment implements OnClickListener{

	static WhatsNewDialogFragment newInstance() {
		return new WhatsNewDialogFragment();
	}

	Button readMoreButton;
	ImageButton closeButton ;
	WebView webView;
	TextView titleText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_what_new_dialog,container,false);

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;

		readMoreButton = (Button) v.findViewById(R.id.read_more_btn);
		readMoreButton.setOnClickListener(this);
		webView = (WebView)v.findViewById(R.id.whatnew_webView);
		webView.setOnClickListener(this);
		webView.loadUrl(AppUtils.getPrefString(getActivity().getApplicationContext(), "WhatsNewsUrl", ""));
		closeButton = (ImageButton) v.findViewById(R.id.whatnew_close_btn);
		closeButton.setOnClickListener(this);
		titleText = (TextView)v.findViewById(R.id.whatsNewTitle);
		titleText.setTypeface(FontLoader.getInstance(getActivity()).boldFont);

		return v;
	}

	@Override
	public void onClick(View v) {

		// An outside tap cancels the dialog without reaching onClick, so checkForUpdates runs only
		// for the close button.
		if(v.equals(closeButton)){

			((LoginActivity)getActivity()).checkForUpdates();
			dismiss();

		}else if(v.equals(readMoreButton)){
			// A failure to launch the link, such as no app able to handle it, is caught and
			// printed instead of closing the dialog.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(AppUtils.getPrefString(getActivity().getApplicationContext(), "WhatsNewLink", "")));
				getActivity().startActivity(i);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Applied in onCreate, before the dialog is built, so its no-title theme is used.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Bg);
	}
}
