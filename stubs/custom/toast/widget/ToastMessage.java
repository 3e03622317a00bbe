package custom.toast.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the toast library: a Toast shown for about ms milliseconds, drawn as a dark panel
 * with white text when styled.
 */
public class ToastMessage {

    public static Toast makeText(Context context, String text, int ms, boolean styled) {
        Toast toast = Toast.makeText(context, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (styled) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xCC212121);
            view.setPadding(24, 12, 24, 12);
            toast.setView(view);
        }
        return toast;
    }
}
