package com.jalvidor.decorationapp.model.user;

/**
 * One liked style of a member ({"Style": code}); StyleText is the shown name, set by the app.
 */
public class Style {
    private String Style;
    private String StyleText;

    public String getStyle() {
        return Style;
    }

    public void setStyle(String style) {
        this.Style = style;
    }

    public String getStyleText() {
        return StyleText;
    }

    public void setStyleText(String styleText) {
        this.StyleText = styleText;
    }

}
