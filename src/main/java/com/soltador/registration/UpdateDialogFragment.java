/*
 * A dialog announcing a new app version, built from a Version and a download link passed through
 * newInstance. The version's label decides whether the update is forced: "1" hides the later and
 * close buttons so only upgrade remains. Later or close asks LoginActivity to restoreSession and
 * dismisses; upgrade opens the link in another app but leaves the dialog open.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltador.SketchWFriendsFree.R;
import com.soltador.common.FontLoader;
import com.soltador.common.Version;

public class UpdateDialogFragment extends DialogFragment implements OnClickListener{

	/**
	 * Maps Version fields to argument keys: version to versionName, label to versionForceUpdate,
	 * extra to versionDesc, alongside the download link under versionUrl.
	 */
	static UpdateDialogFragment newInstance(Version versionData, String versionUrl) {
		UpdateDialogFragment f = new UpdateDialogFragment();
		Bundle args = new Bundle();

		args.putString("versionName", versionData.version);
		args.putString("versionForceUpdate", versionData.label);
		args.putString("versionDesc", versionData.extra);
		args.putString("versionUrl", versionUrl );

		f.setArguments(args);

		return f;
	}

	Button laterButton , upgradeButton;
	ImageButton closeButton ;
	TextView descriptionText , titleText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dialog_update,container,false);

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;

		laterButton = (Button) v.findViewById(R.id.upgrade_later_btn);
		laterButton.setOnClickListener(this);
		upgradeButton = (Button) v.findViewById(R.id.upgrade_now_btn);
		upgradeButton.setOnClickListener(this);
		closeButton = (ImageButton) v.findViewById(R.id.upgrade_close_btn);
		closeButton.setOnClickListener(this);

		descriptionText = (TextView)v.findViewById(R.id.upgrade_title_desc);
		descriptionText.setText(getArguments().getString("versionDesc"));

		titleText = (TextView)v.findViewById(R.id.upgrade_title_text);
		titleText.setTypeface(FontLoader.getInstance(getActivity()).boldFont);

		// Only the exact string "1" forces the update; any other label, such as "0", shows all
		// three buttons. The label must not be null, since equals is called on it.
		if(getArguments().getString("versionForceUpdate").equals("1")){
			laterButton.setVisibility(View.GONE);
			upgradeButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.GONE);
		}else{
			laterButton.setVisibility(View.VISIBLE);
			upgradeButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
		}

		return v;
	}

	@Override
	public void onClick(View v) {

		if(v.equals(laterButton) || v.equals(closeButton)){

			((LoginActivity)getActivity()).restoreSession();
			dismiss();

		}else if(v.equals(upgradeButton)){
			// Any failure to parse or launch the link, such as no app able to handle it, is caught
			// and printed; the dialog stays open either way.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(getArguments().getString("versionUrl")));
				getActivity().startActivity(i);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before the dialog is created so the no-title dialog theme takes effect.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Bg);
	}
}
