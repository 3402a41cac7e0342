/*
 * One navigation drawer row holding a title and an icon int; the constructor never sets mSubtitle,
 * so it stays null.
 */
package com.belrania.model;

public class NavDrawerObj implements NavDrawerObjBase {

    public String mTitle;
    public int mIcon;
    public String mSubtitle;


    public NavDrawerObj(String mTitle, int mIcon) {
        this.mTitle = mTitle;
        this.mIcon = mIcon;
    }
}
