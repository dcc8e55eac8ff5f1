/*
 * Shows a modal confirmation dialog whose message has two tappable text ranges, with confirm and
 * cancel buttons. Callers set the title and button labels through chained setters and then show
 * the dialog. onCreate inflates the layout, finds the views, applies the stored text and wires the
 * clicks. Each tap is forwarded to the ConfirmListener if one is set, and neither button dismisses
 * the dialog itself.
 */
package com.privorix.youclean.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.R;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog extends Dialog {
    private final Context context;
    private TextView titleView;
    private View divider;
    private Button confirmButton;
    private Button cancelButton;
    private TextView messageView;

    private String titleText;
    private String confirmText;
    private String cancelText;
    /**
     * When true, updateViews hides the cancel button and the divider but keeps the confirm button.
     */
    private boolean hideButtons = false;

    /**
     * May be null or replaced after showing, because each click reads it afresh; with no listener,
     * taps do nothing.
     */
    public ConfirmListener listener;

    public ConfirmDialog(Context context) {
        super(context, com.privorix.youclean.R.style.ConfirmDialogTheme);
        this.context = context;
    }

    /**
     * The label setters only store text, and updateViews reads it once during onCreate, so values
     * set after the first show are not displayed.
     */
    public ConfirmDialog setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public ConfirmDialog setContentText(String text) {
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.privorix.youclean.R.layout.view_confirm_dialog);
        // Touches outside no longer dismiss the dialog, but Back still cancels it by Dialog
        // default, and that path does not call listener.onCancel.
        setCanceledOnTouchOutside(false);

        // initViews must run first because updateViews and bindListeners dereference the views it
        // finds.
        initViews();
        updateViews();
        bindListeners();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private void initViews() {
        cancelButton = findViewById(com.privorix.youclean.R.id.cancel_btn);
        confirmButton = findViewById(com.privorix.youclean.R.id.confirm_btn);
        titleView = findViewById(R.id.title);
        messageView = findViewById(com.privorix.youclean.R.id.content);
        divider = findViewById(com.privorix.youclean.R.id.divider);

        // The span offsets are fixed positions in this resource string, so each translation must
        // be at least 39 characters long or setSpan throws IndexOutOfBoundsException, and the
        // linked words must sit at those positions.
        String text = context.getResources().getString(com.privorix.youclean.R.string.privacy_agreement_hint);
        final SpannableStringBuilder style = new SpannableStringBuilder(text);
        final ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPrivacyClick();
                }
            }
        };

        final ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAgreementClick();
                }
            }
        };
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan
        // onClick methods.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // Span ends are exclusive, so characters 26 to 31 trigger the privacy callback, characters
        // 33 to 38 trigger the agreement callback, and character 32 between them stays plain.
        style.setSpan(privacySpan, 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(agreementSpan, 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(style);
    }

    private void updateViews() {
        // TextUtils.isEmpty is true for both null and an empty string, so an unset title collapses
        // the title view instead of leaving a blank row.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            // With no label set, the buttons fall back to fixed literal strings rather than string
            // resources.
            confirmButton.setText("确定");
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setText("取消");
        }

        if (hideButtons) {
            divider.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onPrivacyClick and onAgreementClick come from the linked message ranges, and onConfirm and
     * onCancel come from the buttons.
     */
    public interface ConfirmListener {
        void onPrivacyClick();
        void onAgreementClick();
        void onConfirm();
        void onCancel();
    }
}
