package c.a.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the progress dialog library: a(String) sets the message, a(int) the bar's maximum,
 * a() shows it, b() reports success and c() failure (each closes the dialog a moment later), d()
 * closes it at once.
 */
public class a_2 extends Dialog {

    private final ProgressBar bar;
    private final TextView message;

    public a_2(Context context) {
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

    public void a(String text) {
        message.setText(text);
    }

    public void a(int max) {
        bar.setMax(max);
    }

    public void a() {
        show();
    }

    public void b() {
        finish("Done");
    }

    public void c() {
        finish("Failed");
    }

    public void d() {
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
