/*
 * Shows a bottom dialog with a column of option buttons above a cancel button, built through
 * Builder. The Builder collects titles, outside-touch behavior and a listener. show() creates the
 * buttons, sets the window to full width at the bottom and opens the dialog. Every way of closing
 * ends in onDismiss, whose flag tells whether the sheet closed without an option being picked.
 */
package com.dorlaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部弹出的选项列表：若干选项和一个取消按钮
 */
public class ActionSheet extends Dialog {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        /** index is 0 for the first of the other buttons. */
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * Stays true unless an option button is tapped, so the back key, an outside touch and the
     * cancel button all report a cancel.
     */
    private boolean isCancel = true;

    private ActionSheet(Context context) {
        super(context);
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String cancelTitle;
        /**
         * Empty by default, so a sheet with no titles set shows only the cancel button.
         */
        private String[] otherTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherTitles = titles;
            return this;
        }

        /**
         * False unless set, so by default a touch outside leaves the sheet open.
         */
        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            final ActionSheet sheet = new ActionSheet(context);
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < otherTitles.length; i++) {
                final int index = i;
                panel.addView(button(otherTitles[i], Color.rgb(0x12, 0x6b, 0xd8), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before dismiss so the dismiss listener reports a choice instead of a
                        // cancel.
                        sheet.isCancel = false;
                        sheet.dismiss();
                        if (listener != null) {
                            listener.onOtherButtonClick(sheet, index);
                        }
                    }
                }));
            }
            panel.addView(button(cancelTitle, Color.rgb(0xd8, 0x30, 0x30), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses without changing isCancel, so onDismiss receives true.
                    sheet.dismiss();
                }
            }));
            // Must come before setContentView, since Android rejects window features requested
            // after content is added.
            sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sheet.setContentView(panel);
            sheet.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            sheet.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDismiss(sheet, sheet.isCancel);
                    }
                }
            });
            // The window is sized after setContentView and before show: full width, a height that
            // fits the buttons, placed at the bottom.
            Window window = sheet.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sheet.show();
            return sheet;
        }

        /**
         * Shared by the option buttons and the cancel button; only the text, the color and the
         * click action differ.
         */
        private Button button(String title, int color, View.OnClickListener onClick) {
            Button button = new Button(context);
            button.setText(title);
            button.setTextColor(color);
            button.setOnClickListener(onClick);
            return button;
        }
    }
}
