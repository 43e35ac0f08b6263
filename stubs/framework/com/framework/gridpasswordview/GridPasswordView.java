// Stand-in for the com.framework password widget (not available): six-digit entry.
package com.framework.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/** One masked digit field of at most six digits. */
public class GridPasswordView extends LinearLayout {
    public static final int LENGTH = 6;

    public interface OnPasswordChangedListener {
        /** The whole current text, on every change. */
        void onChanged(String psw);

        /** The text once it holds six digits. */
        void onMaxLength(String psw);
    }

    private final EditText input;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
        input.setGravity(Gravity.CENTER);
        input.setSingleLine(true);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                String psw = s.toString();
                listener.onChanged(psw);
                // The listener may have cleared the field; only a full entry still there counts.
                if (psw.length() == LENGTH && psw.equals(input.getText().toString())) {
                    listener.onMaxLength(psw);
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Empties the entry; the listener gets onChanged(""). */
    public void clearPassword() {
        input.setText("");
    }
}
