package com.quavolor;

import android.text.Html;

public class ListItem {

    private String text;
    private String qid;

    public ListItem(String text, String qid) {
        this.text = text;
        this.qid = qid;
    }

    /**
     * Both getters strip HTML markup from the stored string on every call.
     */
    public String getHead() {
        String data= String.valueOf(Html.fromHtml(text));
        return data;
    }
    public String getID(){
        String data = String.valueOf(Html.fromHtml(qid));
        return data;
    }

}
