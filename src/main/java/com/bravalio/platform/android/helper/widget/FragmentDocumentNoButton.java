/*
 * Builds the "no" answer by running the yes button's setup with isYes false.
 */
package com.bravalio.platform.android.helper.widget;

import android.content.Context;

/**
 * "No" button of FragmentDocumentAccessLayout: the yes button's layout with its own text and
 * colour.
 */
public class FragmentDocumentNoButton extends FragmentDocumentYesButton {
	public FragmentDocumentNoButton(Context context) {
		super(context, false);
	}
}
