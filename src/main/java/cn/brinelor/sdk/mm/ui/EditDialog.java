package cn.brinelor.sdk.mm.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Non-cancelable dialog with a text field. Style, layout and view ids are looked up by name at
 * runtime, so the host app must ship those resources.
 */
public class EditDialog extends Dialog {

	IOnEditDialogListener mOnEditDialogListener;
	private EditText mEditText;
	private TextView mMessageTextView;
	private TextView mTitleTextView;

	public EditDialog(Context context) {
		super(context, context.getResources().getIdentifier("OrangeGameDialog", "style", context.getPackageName()));
		setContentView(context.getResources().getIdentifier("og_mm_dialog", "layout", context.getPackageName()));
		mEditText = (EditText) findViewById("og_et_message");
		mTitleTextView = (TextView) findViewById("og_tv_title");
		mMessageTextView = (TextView) findViewById("og_tv_message");
		// The buttons do not dismiss the dialog themselves; the listener must call dismiss.
		findViewById("og_button_confirm").setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mOnEditDialogListener != null) {
					mOnEditDialogListener.onConfirmClick();
				}
			}
		});
		findViewById("og_b_cancel").setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mOnEditDialogListener != null) {
					mOnEditDialogListener.onCancelClick();
				}
			}
		});

		setCancelable(false);
	}

	/**
	 * Resolves an id by name; an unknown name gives id 0, and the lookup then finds no view.
	 */
	public View findViewById(String name) {
		return super.findViewById(getContext().getResources().getIdentifier(name, "id", getContext().getPackageName()));
	}

	public String getEditMessage() {
		return mEditText.getText().toString();
	}

	public IOnEditDialogListener getOnEditDialogListener() {
		return mOnEditDialogListener;
	}

	public void setEditHint(String hint) {
		mEditText.setHint(hint);
	}

	public void setEditMessage(String message) {
		mEditText.setText(message);
	}

	public void setMessage(String message) {
		mMessageTextView.setText(message);
	}

	public void setOnEditDialogListener(IOnEditDialogListener listener) {
		mOnEditDialogListener = listener;
	}

	/**
	 * Sets the custom title view, not the window title.
	 */
	public void setTitle(String title) {
		mTitleTextView.setText(title);
	}

	public static interface IOnEditDialogListener {
		public void onCancelClick();

		public void onConfirmClick();
	}
}
