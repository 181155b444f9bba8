/*
 * Shows each entry of a raw list as text in the listView1Text1 view of a listview1_layout row. The
 * same list goes to the ArrayAdapter superclass and is kept in text1 for getView.
 */
package tech.i4m.project.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import tech.i4m.project.R;

public class ListView1Adapter extends ArrayAdapter<String> {

    private final Activity context;
    private final List text1;
    private static boolean logging = false;

    public ListView1Adapter(Activity context, List text1) {
        super(context, R.layout.listview1_layout, text1);

        this.context = context;
        this.text1 = text1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a fresh row rather than using the view argument.
        View rowView = inflater.inflate(R.layout.listview1_layout, null, true);

        TextView textView1 = rowView.findViewById(R.id.listView1Text1);

        // A null entry leaves the text as the layout sets it; a non-String entry throws
        // ClassCastException on the cast.
        if (text1.get(position) != null) {
            textView1.setText((String) text1.get(position));
        }

        return rowView;
    };

}
