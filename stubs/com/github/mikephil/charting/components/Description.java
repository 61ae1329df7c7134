// Stand-in for com.github.mikephil.charting.components.Description: the text a chart shows in its corner.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
