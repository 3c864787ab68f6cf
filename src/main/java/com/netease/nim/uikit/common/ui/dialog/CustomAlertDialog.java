/*
 * Collects item labels and their listeners in two parallel lists, then shows them as a list
 * dialog; the tapped index picks the listener at the same position.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项列表对话框：逐项 addItem，点一项即执行它并关闭
 */
public class CustomAlertDialog {

    private final Context context;

    private final List<String> itemTextList = new ArrayList<>();

    /**
     * Kept in step with itemTextList by addItem, so index i in one list matches index i in the
     * other.
     */
    private final List<onSeparateItemClickListener> itemListenerList = new ArrayList<>();

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void addItem(String itemText, onSeparateItemClickListener listener) {
        itemTextList.add(itemText);
        itemListenerList.add(listener);
    }

    public void show() {
        // The labels are copied into an array when show runs, so items added afterwards appear
        // only on a later show.
        new AlertDialog.Builder(context)
                .setItems(itemTextList.toArray(new String[itemTextList.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses first, then runs the listener for the tapped position.
                        dialog.dismiss();
                        itemListenerList.get(which).onClick();
                    }
                })
                .show();
    }

    public interface onSeparateItemClickListener {
        void onClick();
    }
}
