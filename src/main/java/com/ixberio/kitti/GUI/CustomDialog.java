/*
 * Shows a dialog with no window title, built from one layout with a title, a message and three
 * buttons, and passes each button press to the listener it takes from its context. The caller
 * fills the texts after construction and may hide the third button. The dialog never dismisses
 * itself, so closing it is left to the listener's handlers.
 */
package com.ixberio.kitti.GUI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixberio.kitti.R;

/**
 * A question with up to three answers. The activity that opens it is its listener and decides
 * what each answer does.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public interface DialogListener {
        void onPositive(CustomDialog dialog);

        void onNegative(CustomDialog dialog);

        void onNeutral(CustomDialog dialog);
    }

    private DialogListener listener;
    private TextView title;
    private TextView message;
    private Button positive;
    private Button negative;
    private Button neutral;

    public CustomDialog(Context context) {
        super(context);
        // The context must implement DialogListener; any other context makes this cast throw
        // ClassCastException during construction.
        listener = (DialogListener) context;
        // Android requires window features to be requested before setContentView and rejects a
        // request made after content is added, so this comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog);
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        positive = (Button) findViewById(R.id.positive);
        negative = (Button) findViewById(R.id.negative);
        neutral = (Button) findViewById(R.id.neutral);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
        neutral.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setPositiveText(String text) {
        positive.setText(text);
    }

    public void setNegativeText(String text) {
        negative.setText(text);
    }

    public String getNegativeText() {
        return negative.getText().toString();
    }

    public void setNeutralVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button leaves no gap in the layout.
        neutral.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the three buttons have this click listener, so any view that is neither positive
        // nor negative is the neutral button.
        if (view == positive) {
            listener.onPositive(this);
        } else if (view == negative) {
            listener.onNegative(this);
        } else {
            listener.onNeutral(this);
        }
    }
}
