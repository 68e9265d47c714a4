/*
 * Builds a confirm dialog in code, with no layout resource. The builder collects text and button
 * settings, and create() turns them into a white vertical panel of centred text views above a row
 * of buttons. Parts whose text was never set are left out, and the button row is added only when
 * it holds at least one button. Each create() makes a new dialog from the builder's current
 * values, so one builder can be reused.
 */
package com.yixia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A confirm dialog: an optional title, the message and added text lines, and up to two buttons.
 * A button runs its listener with BUTTON_NEGATIVE or BUTTON_POSITIVE and leaves dismissing to
 * the listener.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Private so dialogs are only made through ConfirmDialogBuilder.
     */
    private ConfirmDialog(Context context) {
        super(context);
    }

    public static class ConfirmDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Extra lines shown under the message, in the order addText was called.
         */
        private final List<String> texts = new ArrayList<>();
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder addText(String text) {
            texts.add(text);
            return this;
        }

        /**
         * A null text leaves the negative button out even if a listener is given; text with a null
         * listener makes a button that dismisses the dialog.
         */
        public ConfirmDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * Same as create(); each call makes a new dialog.
         */
        public ConfirmDialog build() {
            return create();
        }

        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            // Must run before setContentView, because window features can't be requested once
            // content is set.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            int pad = dp(20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            // Keeps the panel at least 270dp wide even for short text, e.g. 540 px at density 2.
            root.setMinimumWidth(dp(270));
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setPadding(pad, pad, pad, pad);
            root.addView(body);
            if (title != null) {
                TextView titleView = text(title, 17, Color.parseColor("#24242C"));
                body.addView(titleView);
            }
            if (message != null) {
                body.addView(text(message, 15, Color.parseColor("#505055")));
            }
            for (String line : texts) {
                body.addView(text(line, 15, Color.parseColor("#505055")));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added first, so when both buttons exist it sits on the left.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, DialogInterface.BUTTON_NEGATIVE, negativeListener,
                        Color.parseColor("#97979C")));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, DialogInterface.BUTTON_POSITIVE, positiveListener,
                        Color.parseColor("#24242C")));
            }
            // With no buttons, the root holds only the body.
            if (buttons.getChildCount() > 0) {
                root.addView(buttons);
            }
            dialog.setContentView(root);
            // A transparent window background leaves the white root as the only visible surface.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        /**
         * Converts dp to pixels for this context's density and truncates the result: 270dp at
         * density 1.33 is 359.1, which becomes 359.
         */
        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }

        /**
         * Makes a centred, full-width line with 4dp above and below it; callers add it to a parent
         * themselves.
         */
        private TextView text(String text, int sizeSp, int color) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(sizeSp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, dp(4), 0, dp(4));
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        private TextView button(final ConfirmDialog dialog, String label, final int which,
                                final DialogInterface.OnClickListener listener, int color) {
            TextView view = text(label, 16, color);
            // A width of 0 with weight 1 gives each button an equal share of the row: one button
            // fills it, and two split it in half.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, dp(48), 1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener owns dismissal, so the dialog stays open after the listener
                    // returns unless the listener dismisses it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return view;
        }
    }
}
