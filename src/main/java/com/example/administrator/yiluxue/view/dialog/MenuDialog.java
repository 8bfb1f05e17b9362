/*
 * Lists unit names from setItems and passes picks, typed entries and cancels to a
 * MenuItemListener. List positions line up with items because the names are built in the same
 * order. The confirm button never closes the dialog; that is left to the listener.
 */
package com.example.administrator.yiluxue.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.MenuItemEntity;
import com.example.administrator.yiluxue.view.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of units to pick from, and below it a text box for a unit that is not listed.
 * A pick closes the dialog unless setAutoDismiss(false); a typed entry is left to the listener.
 */
public class MenuDialog extends BaseDialog implements AdapterView.OnItemClickListener,
        View.OnClickListener, DialogInterface.OnCancelListener {
    private final ListView listView;
    private final EditText inputView;
    /**
     * Starts empty, so onClick reports size 0 if setItems was never called.
     */
    private List<MenuItemEntity> items = new ArrayList<>();
    private boolean autoDismiss = true;
    private MenuItemListener<MenuItemEntity> listener;

    public MenuDialog(Context context) {
        super(context, R.layout.dialog_view_menu);
        listView = findViewById(R.id.dialog_list);
        inputView = findViewById(R.id.dialog_input);
        listView.setOnItemClickListener(this);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
        setOnCancelListener(this);
    }

    public void setInputHint(String hint) {
        inputView.setHint(hint);
    }

    public void setItems(List<MenuItemEntity> items) {
        // The list is held, not copied; changing it later changes what item clicks return, without
        // updating the names shown.
        this.items = items;
        List<String> names = new ArrayList<>();
        for (MenuItemEntity item : items) {
            names.add(item.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setListener(MenuItemListener<MenuItemEntity> listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (autoDismiss) {
            dismiss();
        }
        if (listener != null) {
            // Closing happens before the callback; with auto-dismiss off, the listener must close
            // the dialog itself.
            listener.onItemSelected(this, position, items.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // items.size() is one past the last list index, so the listener can tell a typed entry
            // from a pick: with 3 items it gets 3.
            listener.onInputConfirmed(this, items.size(), inputView.getText().toString());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }
}
