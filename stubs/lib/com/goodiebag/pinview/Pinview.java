// Stand-in for the Pinview widget library (com.goodiebag.pinview.Pinview), which the package
// registry does not serve. This is a stand-in, not the library: a single EditText that takes a
// short PIN (digits by default, at most 4 characters) and reports what was typed.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class Pinview extends EditText {

    /** Kind of characters the PIN accepts. */
    public enum InputType { TEXT, NUMBER }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_PIN_LENGTH = 4;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults unless the layout says otherwise: one line, 4 characters, digits only.
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "maxLength") == null) {
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(DEFAULT_PIN_LENGTH) });
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            setInputType(InputType.NUMBER);
        }
    }

    /** @return the characters typed so far (never null). */
    public String getValue() {
        CharSequence text = getText();
        return text == null ? "" : text.toString();
    }

    /** Switches the keyboard / accepted characters between digits and free text. */
    public void setInputType(InputType type) {
        if (type == InputType.TEXT) {
            setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        } else {
            setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        }
    }
}
