package net.ralleria.androidutils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Detects when the SIP (Software Input Panel) is visible and calls the provided {@link EAKeyboardListener}
 * <p>
 * A hidden keyboard is reported only after a short delay, waiting for the keyboard to be completely hidden
 * before responding to the change in keyboard state.
 */
public class EAKeyboardUtil {

	/**
	 * Delay in milliseconds before reporting the keyboard as hidden.
	 */
	private static final int KEYBOARD_HIDE_DURATION = 50;

	private final View mRootView;
	private final Activity mActivity;
	private final EAKeyboardListener mListener;
	private boolean mKeyboardVisible;
	private final Handler mStateChangeHandler;

	public EAKeyboardUtil(Activity activity, EAKeyboardListener keyboardStateListener, View rootView) {
		mActivity = activity;
		mRootView = rootView;
		mListener = keyboardStateListener;

		mStateChangeHandler = new Handler();
	}

	/**
	 * Must be paired with disable(), or the layout listener stays attached to the view tree after
	 * the caller is done.
	 */
	public void enable() {
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
	}

	public void disable() {
		mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
	}

	/**
	 * Called on every global layout change of the view tree, and provides change in keyboard state through {@link
	 * EAKeyboardListener#keyboardStateChanged(boolean)}.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					// The gap between the window root and this view is taken as the keyboard
					// height; it only works if the view shrinks when the keyboard opens.
					int heightDiff =
							mRootView.getRootView().getHeight() - mRootView.getHeight();

					// 200dp threshold in pixels, e.g. 400px at density 2.0; smaller gaps such as
					// system bars count as no keyboard.
					float kbHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							200, mActivity.getResources().getDisplayMetrics()
					);

					if (heightDiff > kbHeight) {
						// Only transitions are reported, so repeated layouts with the keyboard
						// open fire the listener once.
						if (!mKeyboardVisible) {
							// A reopen cancels a pending hidden callback.
							mStateChangeHandler.removeCallbacksAndMessages(null);
							mListener.keyboardStateChanged(true);
						}
						mKeyboardVisible = true;
					} else {
						if (mKeyboardVisible) {
							// The hidden callback is delayed; a reopen within the delay cancels it.
							mStateChangeHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mListener.keyboardStateChanged(false);
								}
							}, KEYBOARD_HIDE_DURATION);
						}
						mKeyboardVisible = false;
					}
				}
			};

	/**
	 * Convenience method for hiding the keyboard for a given view
	 */
	public static void hideKeyboard(Activity activity, View viewToClose){
		if(viewToClose != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(viewToClose.getWindowToken(), 0);
			}
		}
	}
}
