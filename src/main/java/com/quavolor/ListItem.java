/*
 * Keeps a raw text and id pair and hands each back with any HTML markup and entities turned into
 * plain text.
 */
package com.quavolor;

import android.text.Html;

public class ListItem {

    private String text;
    private String qid;

    public ListItem(String text, String qid) {
        this.text = text;
        this.qid = qid;
    }

    public String getHead() {
        return String.valueOf(Html.fromHtml(text));
    }
    public String getID(){
        return String.valueOf(Html.fromHtml(qid));
    }

}
