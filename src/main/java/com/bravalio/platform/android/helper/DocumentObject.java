/*
 * Holds the fields shared by every help-centre node, Menu and Document alike: a title, the parent
 * Menu, a sibling position and the hot and new marks.
 */
package com.bravalio.platform.android.helper;

/**
 * A node of the help centre: its title, the Menu it hangs under, its place among its siblings,
 * and whether it is marked hot or new.
 */
public class DocumentObject {
	/**
	 * Starts as an empty string, so getTitle returns non-null until a null is set.
	 */
	private String title = "";
	private Menu parentMenu;
	private int siblingsNo;
	private boolean isHot;
	private boolean isNew;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Menu getParentMenu() {
		return parentMenu;
	}

	public void setParentMenu(Menu parentMenu) {
		this.parentMenu = parentMenu;
	}

	public int getSiblingsNo() {
		return siblingsNo;
	}

	public void setSiblingsNo(int siblingsNo) {
		this.siblingsNo = siblingsNo;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
}
