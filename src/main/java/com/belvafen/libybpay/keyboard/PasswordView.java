/*
 * Builds the whole six-digit password pad in code and tracks the typed digits in one
 * StringBuilder. Every key press goes to onClick, which adds or deletes one digit and redraws the
 * six boxes as dots or blanks. When the length is six, onClick calls the finish listener.
 * setOnClickListener is redirected to the close control, so a listener set on the view reacts to
 * that control, not to taps on the pad.
 */
package com.belvafen.libybpay.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 密码键盘: a title with a close control, a tip, six masked boxes and a number pad. When the sixth digit is
 * typed, the digits go to the OnPasswordInputFinish.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {

    private static final int LENGTH = 6;
    private static final String DELETE = "删除";

    private final TextView close;
    private final TextView title;
    private final TextView tip;
    private final TextView[] boxes = new TextView[LENGTH];
    /**
     * Digits typed so far, capped at LENGTH. Nothing in this class clears it after the finish
     * callback.
     */
    private final StringBuilder password = new StringBuilder();
    private OnPasswordInputFinish onFinishInput;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout head = row();
        close = cell(head, "关闭", 0, Color.TRANSPARENT);
        title = cell(head, "", 1, Color.TRANSPARENT);
        tip = cell(this, "", 0, Color.TRANSPARENT);
        LinearLayout box = row();
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = cell(box, "", 1, 0xFFE0E0E0);
        }
        // Labels for the first 11 of the 12 keys in row order. The space trims to an empty label
        // under 7, and index 11 falls past the string and gets DELETE.
        String keys = "123456789 0";
        for (int r = 0; r < 4; r++) {
            LinearLayout line = row();
            for (int c = 0; c < 3; c++) {
                int i = r * 3 + c;
                Button key = new Button(context);
                key.setText(i < keys.length() ? keys.substring(i, i + 1).trim() : DELETE);
                // TextView.length() is the label length, so only the blank key ends up disabled.
                key.setEnabled(key.length() > 0);
                key.setOnClickListener(this);
                line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(LinearLayout parent, String text, int weight, int background) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(Color.BLACK);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(16, 16, 16, 16);
        cell.setBackgroundColor(background);
        // Weight 0 sizes the cell to its content. Any other weight uses width 0 so the row shares
        // its width by weight, as the title and the six boxes do.
        LayoutParams params = new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight);
        params.setMargins(4, 4, 4, 4);
        parent.addView(cell, params);
        return cell;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setTipText(String text) {
        tip.setText(text);
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    /** The listener goes to the close control. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    @Override
    public void onClick(View key) {
        String digit = ((Button) key).getText().toString();
        // Delete on an empty password does nothing. A digit is appended only while fewer than six
        // are held.
        if (DELETE.equals(digit)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < LENGTH) {
            password.append(digit);
        }
        // A box shows a dot when its position is filled. Example: three digits fill boxes 0 to 2
        // and leave 3 to 5 blank.
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
        // Checked after every click, so any press that leaves six digits calls the listener,
        // provided one is set.
        if (password.length() == LENGTH && onFinishInput != null) {
            onFinishInput.inputFinish(password.toString());
        }
    }
}
