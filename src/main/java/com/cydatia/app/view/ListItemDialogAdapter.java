package com.cydatia.app.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of ListItemDialog: one line of text per item.
 */
public class ListItemDialogAdapter extends ArrayAdapter<String> {

    public ListItemDialogAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
