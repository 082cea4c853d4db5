/*
 * Builds the app list dialog in code rather than from a layout. The dialog is a vertical, centred
 * column with a title, a list of names read from one string array, and a close button. A tap on
 * row i passes the i-th entry of a second, parallel array of packages to AppUtils.goToMarket, so
 * the two arrays must be kept in the same order.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.device.AppUtils;
import com.quavatia.babara.ataxx.R;

/**
 * The list of the maker's apps ("series"): a tap opens the app's Play Store page, the close button
 * dismisses the dialog.
 */
public class GameDialog extends AppCompatDialog {

    public GameDialog(Context context, int themeResId) {
        super(context, themeResId);
        final String[] names = context.getResources().getStringArray(R.array.app_list_names);
        final String[] packages = context.getResources().getStringArray(R.array.app_list_packages);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        title.setText(R.string.app_list_title);
        content.addView(title);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // position indexes packages directly, so a packages array shorter than names throws
        // ArrayIndexOutOfBoundsException when a row past its end is tapped.
        list.setOnItemClickListener((parent, view, position, id) -> AppUtils.goToMarket(context, packages[position]));
        content.addView(list);
        Button close = new Button(context);
        close.setText(R.string.app_list_close);
        close.setOnClickListener(v -> dismiss());
        content.addView(close);
        setContentView(content);
    }
}
