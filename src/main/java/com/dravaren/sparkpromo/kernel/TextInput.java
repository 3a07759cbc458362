package com.dravaren.sparkpromo.kernel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * The engine's text field over the game: one edit view in the activity's content that hands what
 * the user types to the engine instead of keeping it.
 */
public class TextInput
{
	public TextInput(Activity activity) {
		m_Activity = activity;
	}

	public void showTextInput(final int x, final int y, final int w, final int h) {
		// The flag is set before the post, so isVisible is true at once even though the view work
		// has not run yet.
		m_Visible = true;
		m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				// The first show creates the view and adds it to the content frame. Later shows
				// only move and resize it.
				if (m_EditView == null) {
					m_EditView = new EditView(m_Activity);
					ViewGroup content = m_Activity.findViewById(android.R.id.content);
					// The content frame is a FrameLayout, so margins place the view. For example,
					// (10, 20, 300, 40) puts a 300x40 box 10 px from the left and 20 px from the
					// top.
					content.addView(m_EditView, new FrameLayout.LayoutParams(w, h));
				}
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_EditView.getLayoutParams();
				params.width = w;
				params.height = h;
				params.leftMargin = x;
				params.topMargin = y;
				m_EditView.setLayoutParams(params);
				m_EditView.setVisibility(View.VISIBLE);
				// Focus comes before showSoftInput, because the keyboard attaches to the focused
				// view.
				m_EditView.requestFocus();
				getInputMethodManager().showSoftInput(m_EditView, 0);
			}
		});
	}

	public void hideTextInput() {
		m_Visible = false;
		m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				// Hiding before any show does nothing on screen, but the flag is still cleared.
				if (m_EditView != null) {
					getInputMethodManager().hideSoftInputFromWindow(m_EditView.getWindowToken(), 0);
					// A focused view that becomes GONE loses focus, so onFocusChanged reports the
					// loss to the engine.
					m_EditView.setVisibility(View.GONE);
				}
			}
		});
	}

	public boolean isVisible() {
		return m_Visible;
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Extends View rather than an edit widget, so it never holds or draws text itself.
	 */
	private static class EditView extends View {
		EditView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		public boolean onCheckIsTextEditor() {
			return true;
		}

		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
			// NO_EXTRACT_UI keeps the keyboard from opening its full-screen edit box in landscape,
			// so the game stays visible.
			outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
			return new BaseInputConnection(this, false) {
				@Override
				public boolean setComposingText(CharSequence text, int newCursorPosition) {
					// Returning true tells the input method the text was taken. Nothing is kept
					// here, so the engine holds the only copy.
					Kernel.nativeSetComposingText(text.toString(), newCursorPosition);
					return true;
				}

				@Override
				public boolean commitText(CharSequence text, int newCursorPosition) {
					Kernel.nativeCommitText(text.toString(), newCursorPosition);
					return true;
				}
			};
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Every key is consumed and never reaches the activity. For example, Enter arrives as
			// onNativeKeyDown(66).
			Kernel.onNativeKeyDown(keyCode);
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			Kernel.onNativeKeyUp(keyCode);
			return true;
		}

		@Override
		protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
			// Only a loss of focus is reported; gaining focus sends nothing.
			if (!gainFocus) {
				Kernel.onNativeKeyboardFocusLost();
			}
		}
	}

	private final Activity m_Activity;
	private EditView m_EditView;
	/**
	 * volatile because the flag is written on the caller's thread and read on any other.
	 */
	private volatile boolean m_Visible = false;
}
