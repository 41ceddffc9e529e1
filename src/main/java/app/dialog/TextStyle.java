/*
 * Holds the text and optional styling that MessageDialog.Builder applies to one TextView. A size,
 * color or line spacing of 0 means keep the view's layout value. The spannable constructor leaves
 * message null and sets line spacing instead.
 */
package app.dialog;

import android.text.SpannableString;

public class TextStyle {

    public String message;
    /**
     * The dialog only tests whether this is positive and then applies its own fixed spacing, so
     * the actual number is not used.
     */
    public int lineSpacing;
    public int textSize;
    public boolean bold;
    /**
     * A packed ARGB color int.
     */
    public int textColor;
    /**
     * When set, the dialog shows this in place of message.
     */
    public SpannableString spannableMessage;

    public TextStyle(String message) {
        this.message = message;
    }

    public TextStyle(String message, boolean bold) {
        this.message = message;
        this.bold = bold;
    }

    public TextStyle(String message, boolean bold, int textSize) {
        this.message = message;
        this.bold = bold;
        this.textSize = textSize;
    }

    public TextStyle(String message, boolean bold, int textSize, int textColor) {
        this.message = message;
        this.bold = bold;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    /**
     * message stays null here, so the dialog sets null plain text first and then the spannable
     * text replaces it.
     */
    public TextStyle(SpannableString spannableMessage, int lineSpacing) {
        this.spannableMessage = spannableMessage;
        this.lineSpacing = lineSpacing;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getMessage() {
        return message;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getTextSize() {
        return textSize;
    }

    public SpannableString getSpannableMessage() {
        return spannableMessage;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSpannableMessage(SpannableString spannableMessage) {
        this.spannableMessage = spannableMessage;
    }
}
