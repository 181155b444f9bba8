/*
 * Binds up to four parallel lists to rows of listview2_layout. Each row shows the text and image
 * entries found at its position. The row at activePosition is highlighted and reveals a second
 * container whose clicks are reported through customBtnListener. The row count comes from
 * text1List, which is handed to ArrayAdapter, and the other lists are read at the same position.
 * getView reads the active position and highlight flag each time it builds a row, so after calling
 * the setters the caller has the list redrawn to see the change.
 */
package tech.i4m.project.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tech.i4m.project.R;

public class ListView2Adapter extends ArrayAdapter<String> {
    private static boolean logging = false;

    private final Activity context;
    /**
     * Raw lists: getView casts text entries to String and image entries to int drawable resource
     * ids. Any list may be null, and a null element leaves that view as the layout defines it.
     */
    private final List text1List, text2List, image1List, image2List;
    private int activePosition;
    private boolean highlightActiveRow;

    public interface customBtnListener {
        void onClickEditBtn(int position);
    }

    /**
     * Stays null until setCustomBtnListener is called; clicks are ignored while it is null.
     */
    customBtnListener customListener;

    public ListView2Adapter(Activity context, List text1List, List text2List, List image1List, List image2List) {
        super(context, R.layout.listview2_layout, text1List);
        this.activePosition = 0;
        this.highlightActiveRow = true;
        this.context = context;
        this.text1List = text1List;
        this.text2List = text2List;
        this.image1List = image1List;
        this.image2List = image2List;
        this.customListener = null;
    }

    public int getActivePosition() { return this.activePosition; }
    public void setCustomBtnListener(ListView2Adapter.customBtnListener listener) {
        this.customListener = listener;
    }
    public void setActivePosition(int position) {
        this.activePosition = position;
    }
    public void setHighlightActiveRow(boolean highlight) {
        this.highlightActiveRow = highlight;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the passed-in view is not used, so each row
        // starts from the layout's own background and visibility.
        View rowView = inflater.inflate(R.layout.listview2_layout, null, true);

        final View listView2_container1 = rowView.findViewById(R.id.listView2Container1);
        final View listView2_container2 = rowView.findViewById(R.id.listView2Container2);

        final TextView listView2_text1 = rowView.findViewById(R.id.listView2Text1);
        final TextView listView2_text2 = rowView.findViewById(R.id.listView2Text2);
        final ImageView listView2_image1 = rowView.findViewById(R.id.listView2Image1);
        final ImageView listView2_image2 = rowView.findViewById(R.id.listView2Image2);

        if(elementIsValid(text1List, position)) {
            String str = (String) text1List.get(position);
            listView2_text1.setText(str);
        }
        if(elementIsValid(text2List, position)) {
            String str = (String) text2List.get(position);
            listView2_text2.setText(str);
        }
        if(elementIsValid(image1List, position)) {
            int res_id = (int) image1List.get(position);
            listView2_image1.setImageResource(res_id);
        }
        if(elementIsValid(image2List, position)) {
            int res_id = (int) image2List.get(position);
            listView2_image2.setImageResource(res_id);
        }

        // With highlighting on, only the active row gets grey2 and the other rows keep the layout
        // background. With it off, every row is set transparent.
        if(highlightActiveRow==true) {
            if(position==activePosition) {
                rowView.setBackgroundResource(R.color.grey2);
            }
        }
        else {
            rowView.setBackgroundResource(R.color.transparent);
        }

        // The second container shows only on the active row, and only when text2 or image2 has an
        // entry there. For example, active row 2 with text2List.get(2) and image2List.get(2) both
        // null stays collapsed.
        if(position==activePosition) {
            if(elementIsValid(text2List, position)==false && elementIsValid(image2List, position)==false) {
                listView2_container2.setVisibility(View.GONE);
            }
            else {
                listView2_container2.setVisibility(View.VISIBLE);
            }
        }
        else {
            listView2_container2.setVisibility(View.GONE);
        }

        // position is captured per row, so the listener receives the index of the row whose
        // container was tapped.
        listView2_container2.setOnClickListener(v -> {
            if(customListener!=null) {
                customListener.onClickEditBtn(position);
            }
        });

        return rowView;
    };

    /**
     * True when the list is non-null and holds a non-null element at position. get is called
     * without a bounds check, so every non-null list must be at least as long as text1List.
     */
    private boolean elementIsValid(List list, int position) {
        boolean ret = false;
        if(list!=null && list.get(position)!=null) {
            ret = true;
        }
        return ret;
    }

}
