// Stand-in for the emojicon library: the emoji panel (grid plus backspace key) built in code, and the helpers that edit an EditText.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

	/** Implemented by the host activity; called when the panel's backspace key is tapped. */
	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	public EmojiconsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.addView(EmojiconGridFragment.newGridView(this));

		TextView backspace = new TextView(getActivity());
		backspace.setText("\u232B");
		backspace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		backspace.setGravity(Gravity.CENTER);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		backspace.setPadding(padding * 2, padding, padding * 2, padding);
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		panel.addView(backspace, params);
		return panel;
	}

	/** Replaces the selection of the EditText (or inserts at the cursor) with the emoji. */
	public static void input(EditText editText, Emojicon emojicon) {
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emojicon.getEmoji());
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
		}
	}

	/** Deletes the selection, or the character (whole code point) before the cursor. */
	public static void backspace(EditText editText) {
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			text.delete(start - Character.charCount(Character.codePointBefore(text, start)), start);
		}
	}
}
