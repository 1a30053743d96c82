/*
 * Shows a list of strings in a popup anchored to the bottom of the screen, with a cancel button.
 * Each instance keeps one PopupWindow and reuses it: every showBottomList call inflates a fresh
 * view with a new adapter and hands it to that window. Item clicks go straight to the caller's
 * listener and do not close the popup, so the caller closes it through dismiss().
 */
package com.cydatia.app.module.mine;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydatia.app.R;
import com.cydatia.app.module.mine.adapter.BottomListAdapter;
import com.cydatia.app.utils.DrawableUtils;

import java.util.List;

public class BottomListPopup {
    private PopupWindow popupWindow;

    public void showBottomList(Context context, View parent, List<String> list, AdapterView.OnItemClickListener listener) {
        View view = View.inflate(context, R.layout.bottom_list_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.bottomListView);
        BottomListAdapter adapter = new BottomListAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        Button cancelButton = (Button) view.findViewById(R.id.bottomListCancelButton);
        // Cancel closes the same shared window that dismiss() closes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Window settings are applied only when the window is first created. The full size and
        // half-transparent background dim the whole screen behind the list, and being focusable
        // lets it take key events.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(DrawableUtils.getColorDrawable(R.color.half_transparent));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // The content view is set on every call, so the new list and listeners replace the
        // previous ones before the window shows at the bottom of parent's window.
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
