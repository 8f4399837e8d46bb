/*
 * Builds the help centre's document screen in code. A title bar, a search box, a title list and an
 * article view share the body, and only one of the list or the article is visible at a time.
 * Typing refilters the list from the static searchTitleList. Tapping a title looks up its Document
 * in searchMap by that title and shows it with a fresh feedback row. On start the full list is
 * shown, then replaced by the article of Constant.targetDocumentObject when that is a Document.
 */
package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.helper.widget.GameHelperBackButton;
import com.bravalio.platform.android.helper.widget.GameHelperBodyLayout;
import com.bravalio.platform.android.helper.widget.GameHelperConnectButton;
import com.bravalio.platform.android.helper.widget.GameHelperMainLayout;
import com.bravalio.platform.android.helper.widget.GameHelperMenuLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.GameHelperSearchLayout;
import com.bravalio.platform.android.helper.widget.GameHelperTitleLayout;
import com.bravalio.platform.android.helper.widget.GameHelperTitleTextView;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The help centre's document screen: a search box over the list of every Document's title, and
 * the article of the tapped title (or of Constant.targetDocumentObject at start). Documents list
 * themselves in searchTitleList and searchMap when they are built.
 */
public class GameHelperDocumentActivity extends Activity {

	/**
	 * Static and shared by every instance of the screen, so titles added once stay listed across
	 * openings; a title added twice appears as two rows.
	 */
	public static ArrayList<String> searchTitleList = new ArrayList<String>();
	/**
	 * Keyed by title, so one title maps to one Document, and every row with that title opens it.
	 */
	public static HashMap<String, Document> searchMap = new HashMap<String, Document>();

	private TextView titleText;
	private GameHelperMenuLayout menuLayout;
	private ArrayAdapter<String> titleAdapter;
	private ScrollView articleView;
	private TextView articleTitle;
	private TextView articleContent;
	private LinearLayout articleLayout;
	/**
	 * The feedback row under the current article, kept so showDocument can remove it before adding
	 * the next one.
	 */
	private View accessLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GameHelperMainLayout mainLayout = new GameHelperMainLayout(this);

		// The body layout is placed below the title layout's id.
		GameHelperTitleLayout titleLayout = new GameHelperTitleLayout(this);
		titleLayout.setId(32786);
		titleText = new GameHelperTitleTextView(this);
		titleLayout.addView(titleText);
		mainLayout.addView(titleLayout);

		GameHelperBodyLayout bodyLayout = new GameHelperBodyLayout(this);
		GameHelperSearchLayout searchLayout = new GameHelperSearchLayout(this);
		searchLayout.addView(new GameHelperSearchEditText(this, new GameHelperSearchEditText.onGameHelperSearchListener() {
			@Override
			public void onTextChanged(CharSequence s) {
				showTitles(s.toString());
			}
		}));
		bodyLayout.addView(searchLayout);

		menuLayout = new GameHelperMenuLayout(this);
		FragmentMenuListView listView = new FragmentMenuListView(this, false);
		titleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new TextView supplies the theme's default colour for the comparison below, so
				// rows keep the list's own colour unless the article text has been recoloured.
				TextView row = (TextView) super.getView(position, convertView, parent);
				// Rows read on the game's body in the article text's colour, where the game sets one.
				if (articleContent.getCurrentTextColor() != new TextView(getContext()).getCurrentTextColor()) {
					// Copies the full colour state list, so pressed and disabled colours follow
					// the article text too.
					row.setTextColor(articleContent.getTextColors());
				}
				return row;
			}
		};
		listView.setAdapter(titleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition skips the header view that some games' lists carry.
				Document document = searchMap.get((String) parent.getItemAtPosition(position));
				// A title missing from searchMap is ignored, and the list stays.
				if (document != null) {
					showDocument(document);
				}
			}
		});
		menuLayout.addView(listView);
		bodyLayout.addView(menuLayout);

		articleView = new ScrollView(this);
		articleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		articleLayout = new LinearLayout(this);
		articleLayout.setOrientation(LinearLayout.VERTICAL);
		FragmentDocumentTitleLayout articleTitleLayout = new FragmentDocumentTitleLayout(this);
		articleTitle = new FragmentDocumentTitleTextView(this);
		articleTitleLayout.addView(articleTitle);
		articleLayout.addView(articleTitleLayout);
		articleContent = new FragmentDocumentContentTextView(this);
		articleLayout.addView(articleContent);
		articleView.addView(articleLayout);
		bodyLayout.addView(articleView);
		mainLayout.addView(bodyLayout);

		GameHelperBackButton backButton = new GameHelperBackButton(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mainLayout.addView(backButton);
		mainLayout.addView(new GameHelperConnectButton(this));

		setContentView(mainLayout);

		// The list is filled first; a target article then hides it, while a null or Menu target
		// keeps it.
		showTitles("");
		if (Constant.targetDocumentObject instanceof Document) {
			showDocument((Document) Constant.targetDocumentObject);
		}
	}

	/**
	 * Exposes the title bar's text view so a caller can set the screen's heading.
	 */
	public TextView getTitleText() {
		return titleText;
	}

	/** Lists the titles that contain the search text, in place of any article shown. */
	private void showTitles(String search) {
		titleAdapter.clear();
		for (String title : searchTitleList) {
			// Case-insensitive substring match, so the empty search keeps every title and "PAY"
			// keeps "How to pay".
			if (title.toLowerCase().contains(search.toLowerCase())) {
				titleAdapter.add(title);
			}
		}
		// Any open article is hidden, so typing returns the screen to the list.
		articleView.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);
	}

	private void showDocument(Document document) {
		XinydUtils.logD("show document: " + document.getTitle());
		menuLayout.setVisibility(View.GONE);
		articleView.setVisibility(View.VISIBLE);
		articleTitle.setText(document.getTitle());
		// Without this removal, each document shown would stack another feedback row under the
		// article.
		if (accessLayout != null) {
			articleLayout.removeView(accessLayout);
		}
		// The feedback row is given the article ID as text.
		accessLayout = new FragmentDocumentAccessLayout(this, String.valueOf(document.getArticleId()));
		articleLayout.addView(accessLayout);
		// The same content view is reused for every document, and its text may land after this
		// returns, as ExampleRun waits for it.
		document.showContent(this, articleContent);
	}
}
