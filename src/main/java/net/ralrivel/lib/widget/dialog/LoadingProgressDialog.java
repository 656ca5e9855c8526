/*
 * Shows a translucent, untitled loading dialog with a rotating image, a message and a close view,
 * either as instances the caller creates or through static helpers that keep one shared dialog.
 * Message and cancelable values set before onCreate are held in fields and applied there, so they
 * can be set before or after show. The showLoadingProgressDialog overloads either reuse or replace
 * the shared instance, and cancel clears the shared reference. Tapping the close view cancels the
 * dialog and then calls the stored listener.
 */
package net.ralrivel.lib.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.ralrivel.lib.R;
import net.ralrivel.lib.widget.RotateBitmapView;

public class LoadingProgressDialog extends android.app.AlertDialog implements android.view.View.OnClickListener {

	/**
	 * Shared instance for the static show and cancel helpers. It is set back to null when it is
	 * cancelled.
	 */
	public static LoadingProgressDialog mLoadingProgressDialog = null;

	/**
	 * Static, so one listener serves the shared dialog; only the overloads that take a listener
	 * replace it, and the others leave the earlier one in place.
	 */
	private static OnClickListener mOnClickListener;

	private TextView mMessageView;

    /**
     * Tracks setCancelable so onCreate can re-apply it; the static show sets it before show, and
     * onCreate then applies that same value.
     */
    private boolean mIsCancel;

    private CharSequence mMessage;

	public LoadingProgressDialog(Context context) {
		super(context, R.style.Translucent_NoTitle_Dialog);
	}

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingProgressDialog(Context context, CharSequence msg) {
		this(context, msg, false);
	}

	public LoadingProgressDialog(Context context, CharSequence msg, boolean isCanceled) {
		super(context, R.style.Translucent_NoTitle_Dialog);
        this.mMessage = msg;
        this.mIsCancel = isCanceled;
	}

	public static LoadingProgressDialog show(Context context, CharSequence message) {
		return show(context, message, false, null);
	}

	public static LoadingProgressDialog show(Context context, CharSequence message, boolean cancelable) {
		return show(context, message, cancelable, null);
	}

	/**
	 * Builds a new instance outside the shared field, so cancelLoadingDialog never closes it.
	 */
	public static LoadingProgressDialog show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		LoadingProgressDialog dialog = new LoadingProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();

		return dialog;
	}

	/**
	 * Returning false from onSearchRequested keeps the search key from opening search over the
	 * dialog; the result is not stored as the shared instance.
	 */
	public static LoadingProgressDialog getInstance(Context context) {
		LoadingProgressDialog LoadingProgressDialog = new LoadingProgressDialog(context) {

			@Override
			public boolean onSearchRequested() {
				return false;
			}
		};
        LoadingProgressDialog.setCancelable(false);
		return LoadingProgressDialog;
	}

	public static LoadingProgressDialog getInstance(Context context, boolean isCanceled) {
		LoadingProgressDialog LoadingProgressDialog = new LoadingProgressDialog(context, "", isCanceled) {

			@Override
			public boolean onSearchRequested() {
				return false;
			}
		};
		return LoadingProgressDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog_view);
		mMessageView = (TextView) findViewById(R.id.loading_dialog_text);
		mRotateView = (RotateBitmapView) findViewById(R.id.loading_dialog_refresh);
        mRotateView.setImageResource(R.mipmap.loading_white);
        findViewById(R.id.loading_dialog_close).setOnClickListener(this);

        if (mMessage != null) {
            setMessage(mMessage);
        }

		Window window = getWindow();
		window.setAttributes(window.getAttributes());
		setCancelable(mIsCancel);

        setCanceledOnTouchOutside(false);
	}

	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
		// before onCreate the view does not exist yet; the message is applied there
		mMessage = message;
		if (mMessageView != null) {
			mMessageView.setText(message);
		}
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
        mIsCancel = flag;
        super.setCancelable(flag);

	}

	public void show(String string) {
		if (string != null) {
			setMessage(string);
		}
		show();
	}
	
    private RotateBitmapView mRotateView;  
	@Override  
    protected void onStart() 
	{  
        super.onStart();
    }  
  
    @Override  
    protected void onStop() {  
        super.onStop(); 
    } 

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

    public static void showLoadingProgressDialog(Context context) {
        if (context != null) {
            showLoadingProgressDialog(context, false);
        }
    }

	/**
	 * cancelLoadingDialog drops the shared dialog only if it is showing, so a hidden one is kept
	 * and shown again; the context is used only when a new dialog is built, and that dialog gets
	 * the fixed default message.
	 */
	public static void showLoadingProgressDialog(Context context, boolean isCanceled) {
		cancelLoadingDialog();
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(context, "努力加载中");
		}
		mLoadingProgressDialog.setCancelable(isCanceled);
		mLoadingProgressDialog.show();
	}

	public static void showLoadingProgressDialog(Context context, CharSequence text) {
		showLoadingProgressDialog(context, text, false);
	}

	/**
	 * The text and flag take effect only when a new dialog is built here; a kept hidden dialog is
	 * shown with its earlier message.
	 */
	public static void showLoadingProgressDialog(Context context, CharSequence text, boolean isCanceled) {
		cancelLoadingDialog();
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(context, text, isCanceled);
		}
		mLoadingProgressDialog.show();
	}

	public static void showLoadingProgressDialog(Context context, OnClickListener onClickListener) {
		showLoadingProgressDialog(context, false, onClickListener);
	}

	/**
	 * Unlike the overloads without a listener, this one does not cancel first, so a dialog that is
	 * already showing is reused and only its cancelable flag changes.
	 */
	public static void showLoadingProgressDialog(Context context, boolean isCanceled, OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(context, "努力加载中");
		}
		mLoadingProgressDialog.setCancelable(isCanceled);
		mLoadingProgressDialog.show();
	}

	public static void showLoadingProgressDialog(Context context, CharSequence text, OnClickListener onClickListener) {
		showLoadingProgressDialog(context, text, false, onClickListener);
	}

	/**
	 * Always replaces the shared dialog, so the given text, flag and listener all take effect.
	 */
	public static void showLoadingProgressDialog(Context context, CharSequence text, boolean isCanceled, OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
		cancelLoadingDialog();
		mLoadingProgressDialog = new LoadingProgressDialog(context, text, isCanceled);
		mLoadingProgressDialog.show();
	}

	public static void cancelLoadingDialog() {
		if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
			try {
				mLoadingProgressDialog.cancel();
				mLoadingProgressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
			}
		}
	}

    @Override
    public void cancel() {
        mRotateView.recycle();
        if (mLoadingProgressDialog == this) {
            mLoadingProgressDialog = null;
        }
        super.cancel();
    }

	@Override
	public void onClick(View arg0) {
		// Only the close view reacts. This dialog is cancelled before the stored listener is
		// told.
		if (arg0.getId() == R.id.loading_dialog_close) {
			cancel();
			if (mOnClickListener != null) {
				mOnClickListener.OnClick();
			}
		}
	}

	public interface OnClickListener {
		void OnClick();
	}
}
