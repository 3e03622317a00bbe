package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the loading dialog library: setLoadingText sets the message, setSize the spinner's
 * size, show shows it, loadSuccess and loadFailed report the outcome (each closes the dialog a
 * moment later), close closes it at once.
 */
public class LoadingDialog extends Dialog {

    private final ProgressBar bar;
    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(32, 32, 32, 32);
        bar = new ProgressBar(context);
        message = new TextView(context);
        message.setPadding(24, 0, 0, 0);
        layout.addView(bar);
        layout.addView(message);
        setContentView(layout);
        setCancelable(false);
    }

    public void setLoadingText(String text) {
        message.setText(text);
    }

    public void setSize(int size) {
        bar.setLayoutParams(new LinearLayout.LayoutParams(size, size));
    }

    public void loadSuccess() {
        finish("Done");
    }

    public void loadFailed() {
        finish("Failed");
    }

    public void close() {
        dismiss();
    }

    private void finish(String text) {
        message.setText(text);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }
}
