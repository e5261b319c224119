/*
 * Backs a list of text rows built from a subclass's table of caption and item id pairs, for menus
 * shown as dialogs. The constructor and update() clear the adapter and rebuild the rows through
 * createItems, which calls createItem once per table row and drops rows for which it returns null.
 * isItemEnabled fixes each row's state at build time, so a change in state shows only after
 * update() runs again. getView renders each row as a TextView and greys out disabled ones.
 */
package com.zalvonex.files.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomMenuAdapter extends ArrayAdapter<CustomMenuItem> {

    protected CustomMenuAdapter(Context context) {
        super(context, R.layout.custom_menu_item);

        // This runs during the base constructor, so subclass overrides of getMenu, createItem and
        // isItemEnabled execute before any subclass fields are initialized.
        update();
    }

    public void update() {
        clear();

        final List<CustomMenuItem> items = createItems(getContext());
        for (int i = 0; i < items.size(); i++) {
            add(items.get(i));
        }
    }

    private List<CustomMenuItem> createItems(final Context context) {
        Check.notNull(context);

        final int[][] menu = getMenu();
        final List<CustomMenuItem> items = new ArrayList<>(menu.length);

        for (int i = 0; i < menu.length; i++) {
            // Column 0 of each table row is the caption string resource id, and column 1 is the
            // menu item id.
            final CustomMenuItem item = createItem(context, menu[i][0], menu[i][1]);

            if (item != null) {
                items.add(item);
            }
        }

        return items;
    }

    protected CustomMenuItem createItem(final Context context, final int caption, final int id) {
        return new CustomMenuItem(caption, id, isItemEnabled(id));
    }

    protected abstract int[][] getMenu();

    @SuppressWarnings({"UnusedParameters", "MethodMayBeStatic"})
    protected boolean isItemEnabled(final int id) {
        return true;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The root of this layout must be a TextView for the cast below to succeed.
            convertView = inflater.inflate(R.layout.custom_menu_item, null);
        }

        final CustomMenuItem item = getItem(position);

        if (item == null) {
            return convertView;
        }

        final TextView textView = (TextView) convertView;

        textView.setText(item.caption);
        // Enabled items are drawn in opaque black and disabled ones in opaque grey.
        textView.setTextColor(item.enabled ? 0xff000000 : 0xff888888);

        return convertView;
    }
}
