/*
 * Full-screen dialog without a title bar that shows a message under an optional heading, with a
 * single close button. That button notifies an optional CloseListener and then dismisses the
 * dialog. The constructor builds all the views, so the title and message are fixed at creation.
 */
package com.soltador.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.soltador.SketchWFriendsFree.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

	Context context;
	TextView titleView;
	TextView messageView;
	Button closeButton;
	String title;
	String message;
	private CloseListener closeListener;
	View separator;

	public CommonDialog(Context context, String title, String message) {
		super(context, R.style.Theme_Dialog_transparent);
		this.context = context;
		this.title = title;
		this.message = message;
		initViews();
	}

	public void initViews() {

		// This must come before setContentView, because a window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.dialog_common);

		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		titleView = (TextView) findViewById(R.id.commonDialog_Heading);
		titleView.setTypeface(FontLoader.getInstance(context).boldFont);
		messageView = (TextView) findViewById(R.id.commonDialog_message);
		separator = findViewById(R.id.CommonDialog_seperator);

		closeButton = (Button) findViewById(R.id.commonDialog_closeBtn);
		closeButton.setOnClickListener(this);

		// title must be non-null. An empty title hides the heading and separator with INVISIBLE,
		// so they still keep their layout space.
		if (title.length() > 0) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			separator.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.INVISIBLE);
			separator.setVisibility(View.INVISIBLE);
		}

		messageView.setText(message);
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, while the dialog is still showing.
		if (v.equals(closeButton)) {
			if (closeListener != null)
				closeListener.onClose();
			dismiss();
		}
	}

}
