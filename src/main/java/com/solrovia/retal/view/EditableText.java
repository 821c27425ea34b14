package com.solrovia.retal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrovia.retal.R;

/**
 * A one-line text field whose text is read and written as a String. An android:inputType given on
 * the element (e.g. "number" for counts) is passed to the field.
 */
public class EditableText extends LinearLayout {

    EditText edtText;

    public EditableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    private void initWithContext(Context context, AttributeSet attrs) {
        // Scaled with the screen that inflates it, so no iterateChild here.
        inflate(context, R.layout.view_editable_text, this);
        edtText = (EditText) findViewById(R.id.edt_text);
        // Every EditableText holds a field with this same id, so saved states would overwrite
        // one another on restore. The screens set their texts again in onCreate.
        edtText.setSaveEnabled(false);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType});
        edtText.setInputType(a.getInt(0, edtText.getInputType()));
        a.recycle();
    }

    public void setHintText(String hint) {
        edtText.setHint(hint);
    }

    public String getText() {
        return edtText.getText().toString();
    }

    public void setText(String text) {
        edtText.setText(text);
    }

    /**
     * false makes the field read-only, for values filled in by code (e.g. from a date picker).
     */
    public void setEnableText(boolean enable) {
        edtText.setEnabled(enable);
    }
}
