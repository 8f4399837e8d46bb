/*
 * Represents one help article in the helper menu, built from a menu JSON node, and renders its
 * body, with inline images, into a TextView. The constructor registers the article for search and
 * may mark it as the target article. showContent sets the activity and TextView that every later
 * step writes to. It then either renders text already parsed, or loads the body through
 * setContent, which reads a local cache when its version matches the menu's version and otherwise
 * calls setContentFromWeb on a background thread. setImageString splits the body at image markers,
 * first shows the text with placeholder images, then downloads each image and calls
 * setTextAndImage to interleave the text and the image spans. documentContent, texts and
 * imageStrings are shared between those threads, and isSettingImageString stops a second parse
 * from starting while one is running.
 */
package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Document extends DocumentObject {

	private String documentId = "";
	private String version = "";
	/**
	 * Empty until loaded; showContent uses emptiness to decide whether to fetch the body or only
	 * parse it. The two loading paths append two newlines to it.
	 */
	private String documentContent = "";
	/**
	 * Title shown in the activity header; filled from the loaded article, not from the menu JSON.
	 */
	private String type = "";
	/**
	 * The TextView that every render writes to; replaced on each showContent, so a background
	 * render lands in the most recently shown view.
	 */
	private TextView lastCachedTextView = null;
	private String loadingString = "";
	/**
	 * One span per image marker, in order; stays null for an article without images, so such an
	 * article is parsed again on each showContent.
	 */
	private ArrayList<SpannableString> imageStrings = null;
	/**
	 * Text pieces around the image markers; always one more entry than there are markers.
	 */
	private ArrayList<String> texts = null;

	private Activity mActivity = null;
	private int articleId;

	/**
	 * Set on the calling thread and cleared in the worker's finally block, so calls made while a
	 * parse runs return without doing anything.
	 */
	private boolean isSettingImageString = false;

	/**
	 * Either a title equal to Constant.helperTargetTiele or an article_id equal to
	 * Constant.helperTargetId makes this the target document. The id check runs second, and a
	 * later matching document replaces an earlier one in that shared field.
	 */
	public Document(JSONObject json, Menu parentMenu, int siblingsNo) {
		setParentMenu(parentMenu);

		String title = json.optString("title", "");
		setTitle(title);
		documentId = json.optString("id", "");
		if (!TextUtils.isEmpty(title)){
			if (title.equals(Constant.helperTargetTiele)){
				Constant.targetDocumentObject = this;
			}
		}
		articleId = json.optInt("article_id",-1);
		XinydUtils.logE("article_id: " + articleId);
		XinydUtils.logE("title: " + title);
		if (articleId != -1){
			if (articleId == Constant.helperTargetId){
				Constant.targetDocumentObject = this;
			}
		}
		version = json.optString("version", "");
		setSiblingsNo(siblingsNo);

		loadingString = XinydUtils.getMessage("loading");

		boolean isHot = json.optInt("is_hot", 0) == 1;
		boolean isNew = json.optInt("is_new", 0) == 1;
		XinydUtils.logE("is_hot: " + isHot + ", is_new: " + isNew);
		setIsHot(isHot);
		setIsNew(isNew);

		// Every constructed document is added to the activity's search list and map under its
		// title.
		GameHelperDocumentActivity.searchTitleList.add(title);
		GameHelperDocumentActivity.searchMap.put(title, this);
	}

	public int getArticleId() {
		return articleId;
	}

	public String getDocumentId() {
		return this.documentId;
	}

	public String getVersion() {
		return this.version;
	}

	public void setDocumentContent(String content) {
		this.documentContent = content;
	}

	public String getType() {
		return type;
	}

	private void setContent() {
		// Cache key per article and language; for example, article 12 with language "en" gives
		// "help_system_article_12_en".
		String articleName = "help_system_article_"+articleId + "_" + Constant.language;
		if (XinydFileUtils.canFindArticleInLocal(articleName)){
			String cache = XinydFileUtils.getContentFromFiles(articleName);
			try {
				JSONObject obj = new JSONObject(cache);
				String help = obj.optString("help_system_content", "");
				// help_system_content holds a JSON array encoded as a string, and only its first
				// element is used; this is the same shape setContentFromWeb stores.
				JSONObject document = new JSONArray(help).optJSONObject(0);

				String newVersion = document.optString("version", "-1");
				// A cached entry without a version reads as "-1" and is reused only if the menu's
				// version is also "-1"; any other mismatch fetches again.
				if(newVersion.equals(version)){
					XinydUtils.logE("本地有缓存,version未改变");
					//有缓存
					documentContent = document.optString("content", "");
					documentContent += "\n\n";
					type = document.optString("type", "");
					// When the type contains "?" or "!", its first three characters are dropped. A
					// shorter type throws, and the article is then fetched from the server.
					if (type.contains("?") || type.contains("!")) {
						type = type.substring(3);
					}
					if(mActivity instanceof GameHelperDocumentActivity){
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((GameHelperDocumentActivity)mActivity).getTitleText().setText(type);
							}
						});
					}

					setImageString();
				}else{
					//版本发生了更新
					XinydUtils.logE("本地有缓存,version改变");
					setContentFromWeb(articleName);
				}
			}catch (Exception e){
				// A cached copy that cannot be read is fetched again.
				e.printStackTrace();
				setContentFromWeb(articleName);
			}
		}else {
			XinydUtils.logE("本地无缓存");
			setContentFromWeb(articleName);
		}
	}

	/**
	 * Runs the request on a new thread so the network call stays off the caller's thread; the
	 * header and text updates are posted back to the UI thread.
	 */
	private void setContentFromWeb(final String articleName){
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, String> hm = new HashMap<String, String>();
					JSONArray jsArr = new JSONArray();
					jsArr.put(documentId);
					hm.put("ids", jsArr.toString());
					// ids is a JSON array holding only this document's id, e.g. ["42"];
					// article_ids is added only when a target article id is configured.
					if (Constant.helperTargetId != -1){
						hm.put("article_ids", String.valueOf(articleId));
					}
					String useWebMethod = "get_content_of_help_system";
					String result = XinydNetwork.makeRequest(Constant.platformURL, hm, useWebMethod);
					XinydUtils.logE(useWebMethod + ": " + result);

					JSONObject jsObj = new JSONObject(result);
					int error_code = jsObj.optInt("error_code", -1);
					// Only a response with error_code 0 is cached, and the whole raw response is
					// stored so setContent can parse it the same way later.
					if (error_code == 0) {
						XinydFileUtils.cacheDocumentContent(articleName,result);

						String help = jsObj.optString("help_system_content", "");
						JSONObject document = new JSONArray(help).optJSONObject(0);
						documentContent = document.optString("content", "");
						documentContent += "\n\n";
						type = document.optString("type", "");
						if (type.contains("?") || type.contains("!")) {
							type = type.substring(3);
						}
						if (mActivity instanceof GameHelperDocumentActivity) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									((GameHelperDocumentActivity) mActivity).getTitleText().setText(type);
								}
							});
						}
					}

					// Runs even when error_code is not 0; documentContent then keeps its earlier
					// value, often empty, and whatever it holds replaces the loading text.
					setImageString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Parses documentContent on a background thread. Text with no marker is shown as is. Otherwise
	 * the text and placeholders are shown first, then each image is downloaded in order before the
	 * final render.
	 */
	private void setImageString() {
		if (isSettingImageString) {
			return;
		}
		isSettingImageString = true;
		new Thread() {
			public void run() {
				String content = documentContent;
				int firstPosition = 0;
				try {
					firstPosition = content.indexOf("[image]");
					if (firstPosition == -1) {
						XinydUtils.logE("document has no image");
						setTextToTextView(content);
						return;
					} else {
						XinydUtils.logE("document have image");
						ArrayList<String> imageNames = new ArrayList<String>();
						texts = new ArrayList<String>();
						// Each "[image]" marker up to the next "}" becomes an image token, and the
						// text before it goes into texts. For example, "a[image]{u}b" gives texts
						// ["a","b"] and imageNames ["[image]{u}"]. A marker with no "}" after it
						// takes the rest of the content as its token. texts always ends with one
						// more entry than imageNames.
						while (firstPosition != -1) {
							String str = content.substring(0, firstPosition);
							texts.add(str);
							String aStringImage = content.substring(firstPosition);
							int end = aStringImage.indexOf("}");
							if (end == -1) end = aStringImage.length() - 1;
							end += 1;
							String imageName = aStringImage.substring(0, end);
							imageNames.add(imageName);
							content = aStringImage.substring(end);
							firstPosition = content.indexOf("[image]");
						}
						texts.add(content);
						setTextAndTempImage(imageNames.size());
						ArrayList<URL> urls = getUrls(imageNames);
						// getUrls adds exactly one entry per name, null for a bad one, so the
						// sizes match here and each span lines up with its marker.
						if (urls.size() == imageNames.size()) {
							imageStrings = new ArrayList<SpannableString>();
							for (URL url : urls) {
								if (url != null) {
									url = CodeChinese(url);
								}
								if (url == null) {
									// A bad URL adds an empty span too, so later images keep their
									// positions.
									imageStrings.add(new SpannableString(""));
									continue;
								}
								try {
									HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
									// Only the connect timeout is set, so a slow response can hold
									// this worker thread, and with it the isSettingImageString
									// flag, for longer.
									urlConnection.setConnectTimeout(10000);
									urlConnection.setRequestMethod("GET");
									urlConnection.connect();
									InputStream is = urlConnection.getInputStream();
									Bitmap bitmap = BitmapFactory.decodeStream(is);
									is.close();
									urlConnection.disconnect();
									// A stream that does not decode to a bitmap yields an empty
									// span, so texts and imageStrings keep their one-to-one
									// pairing.
									if (bitmap != null) {
										bitmap = largerBitmap(bitmap);
										ImageSpan imagespan = new ImageSpan(mActivity, bitmap);
										String tempContent = "[pic]";
										SpannableString spannableString = new SpannableString(tempContent);
										spannableString.setSpan(imagespan, 0, tempContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										imageStrings.add(spannableString);

									} else {
										SpannableString spannableString = new SpannableString("");
										imageStrings.add(spannableString);
									}
								} catch (Exception e) {
									e.printStackTrace();
									SpannableString spannableString = new SpannableString("");
									imageStrings.add(spannableString);
								}
							}
							setTextAndImage();
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isSettingImageString = false;
				}
			}
		}.start();
	}

	/**
	 * Returns null for no names; setImageString calls it only after finding at least one marker.
	 */
	private ArrayList<URL> getUrls(ArrayList<String> imageNames) {
		if (imageNames == null || imageNames.size() == 0) {
			return null;
		}
		ArrayList<URL> urls = new ArrayList<URL>();
		for (String image : imageNames) {
			String url = "";
			if (image.length() > 9) {
				url = image.substring(8, image.length() - 1);
			}
			try {
				URL newUrl = new URL(url);
				urls.add(newUrl);
			} catch (Exception e) {
				e.printStackTrace();
				urls.add(null);
			}
		}
		return urls;
	}

	/**
	 * A null TextView does nothing; a null activity keeps the one from an earlier call, which
	 * every later UI post depends on.
	 */
	public void showContent(Activity activity, TextView cachedTextView) {
		if(cachedTextView == null){
			return;
		}

		lastCachedTextView = cachedTextView;
		if(activity != null){
			mActivity = activity;
		}

		if(mActivity instanceof GameHelperDocumentActivity){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((GameHelperDocumentActivity)mActivity).getTitleText().setText(type);
				}
			});
		}
		
		// Both lists are set only after a full parse with images, so the content is redrawn from
		// memory without any network call.
		if (imageStrings != null && texts != null) {
			setTextAndImage();
			return;
		}

		setTextToTextView(loadingString);
		// Shows the loading text first, then fetches the body if it has never been loaded, or only
		// parses it if it has.
		if (TextUtils.isEmpty(documentContent)) {
			setContent();
		} else {
			setImageString();
		}
	}

	/**
	 * Posts to the UI thread when an activity is known, and otherwise sets the text directly on
	 * the current thread.
	 */
	private void setTextToTextView(final CharSequence text) {
		try {
			if (mActivity != null){
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (lastCachedTextView != null) {
							lastCachedTextView.setText(text);
						}
					}
				});
			}else {
				if (lastCachedTextView != null) {
					lastCachedTextView.setText(text);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Draws the article with one shared "document_loading" drawable span in place of each image
	 * while the downloads run.
	 */
	private void setTextAndTempImage(final int imageCount) {
		if (texts == null || texts.size() == 0) {
			setTextToTextView(loadingString);
		} else {
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(),mActivity.getResources().getIdentifier("document_loading", "drawable", Constant.resPackageName));
							// runOnUiThread runs inline when already on the UI thread, so the
							// first piece replaces the view's text before the appends below.
							setTextToTextView(texts.get(0));
							ImageSpan imagespan = new ImageSpan(mActivity, bitmap);
							String tempContent = "[pic]";
							final SpannableString spannableString = new SpannableString(tempContent);
							spannableString.setSpan(imagespan, 0, tempContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							XinydUtils.logE("text size:"+texts.size()+",image count:"+imageCount);
							for (int i = 1; i < texts.size(); i++) {
								XinydUtils.logE("i = :"+i);
								if (lastCachedTextView != null){
									// Since texts has imageCount + 1 entries, the threshold is 1,
									// so every later piece gets a placeholder before it; e.g. 3
									// texts and 2 images put placeholders before texts[1] and
									// texts[2].
									if (texts.size()-imageCount <= i){
										lastCachedTextView.append(spannableString);
										XinydUtils.logE("add loading pic i="+i);
									}
									lastCachedTextView.append(texts.get(i));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							setTextToTextView(loadingString);
						}
					}
				});
			}
		}
	}

	/**
	 * Needs texts to hold one more entry than imageStrings, which setImageString keeps; with
	 * fewer, the loop throws and the error is only printed.
	 */
	private void setTextAndImage() {
		if (imageStrings == null || texts == null || texts.size() == 0) {
			setTextToTextView(loadingString);
		} else {
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							setTextToTextView(texts.get(0));
							// Interleaves the pieces: texts [a,b] with one image span shows as a,
							// the image, then b.
							for (int i = 0; i < imageStrings.size(); i++) {
								if (lastCachedTextView != null) {
									lastCachedTextView.append(imageStrings.get(i));
									lastCachedTextView.append(texts.get(i + 1));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	private Bitmap largerBitmap(Bitmap bitmap) {
		int screenW = ((WindowManager) mActivity.getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		XinydUtils.logE("screenW: " + screenW * 0.5f);
		XinydUtils.logE("bitmapWidth: " + bmpWidth);

		// Scales the image to 80% of the screen width while keeping its aspect, enlarging or
		// shrinking as needed; for example, a 540 px wide image on a 1080 px screen gets rate 1.6
		// and becomes 864 px wide.
		float rate = (screenW * 0.8f) / bmpWidth;
		
		XinydUtils.logE("scale: " + rate);
		Matrix matrix = new Matrix();
		matrix.postScale(rate, rate);
		return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
	}

	/**
	 * Only URLs containing a character in the U+4E00 to U+9FA5 range are rewritten; the others are
	 * returned unchanged. Any failure during the rewrite returns null, which setImageString turns
	 * into an empty span.
	 */
	private URL CodeChinese(URL url) {
		boolean isContainChinese = false;
		String u = url.toString();
		String regex = "[\u4e00-\u9fa5]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(u);
		isContainChinese = matcher.find();
		if (isContainChinese) {
			try {
				String[] tempStrings = u.split("/");
				String lastString = tempStrings[tempStrings.length - 1];
				String code = URLEncoder.encode(lastString, "UTF-8");
				// Encodes the segment after the last "/" as UTF-8, e.g. "图.png" becomes
				// "%E5%9B%BE.png". replace substitutes every occurrence of that segment in the
				// URL, not only the last one.
				String newString = u.replace(lastString, code);
				XinydUtils.logE("encode chinese url : " + newString);
				try {
					url = new URL(newString);
				} catch (Exception e) {
					e.printStackTrace();
					url = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				url = null;
			}
		}
		return url;
	}
}
