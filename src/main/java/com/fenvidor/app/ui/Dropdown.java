/*
 * Shows a native list of choices in an Android dropdown and keeps the two in step. bind stores the
 * view and attaches a selection listener when the native side offers a select interaction. It then
 * builds an ItemAdapter from rows read through the native item methods, choosing a plain, icon or
 * locked row for each. Selecting a row passes that row's return object back to native code as a
 * long. update later reads the native selection and moves the dropdown to the row whose return
 * object matches, and does nothing until bind has set the dropdown field.
 */
package com.fenvidor.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.fenvidor.app.CoreAppStrings;
import com.fenvidor.app.R;
import com.fenvidor.app.ui.interactions.SelectItemInteraction;
import com.fenvidor.app.ui.views.BaseDropdown;

public class Dropdown extends UIComponent {
    public Dropdown(long nativePointer) { super(nativePointer); }
    public Dropdown(UIComponent component) { super(component); }

    /**
     * Base row type: each row names its layout resource, fills a view inflated from that layout,
     * and carries the object the adapter reports as the row's item.
     */
    private abstract class DropdownItem {
        public DropdownItem(Object returnObject) { this.returnObject = returnObject; }
        public abstract int getLayoutId();
        public boolean isSelectable() { return true; }
        /**
         * Null for rows built without one; onItemSelected treats a null here as a row that cannot
         * be chosen and restores the previous selection.
         */
        public final Object returnObject;
        public abstract void updateView(View convertView);
    }

    public class DropdownLabelItem extends DropdownItem {
        public DropdownLabelItem(String label) {
            this(label, null);
        }

        public DropdownLabelItem(String label, Object returnObject) {
            super(returnObject);
            this.label = label;
        }

        final String label;

        @Override
        public int getLayoutId() {
            return R.layout.dropdown_item;
        }

        @Override
        public void updateView(View convertView) {
            TextView text = ((TextView) convertView.findViewById(R.id.text));
            text.setText(label);
        }
    }

    /**
     * Text row with an icon; the icon is tinted with the text's current colour, which getView has
     * already set from the theme before it calls updateView.
     */
    public class DropdownIconLabelItem extends DropdownItem {
        public DropdownIconLabelItem(String label, int iconResourceId) {
            this(label, iconResourceId, null);
        }

        public DropdownIconLabelItem(String label, int iconResourceId, Object returnObject) {
            super(returnObject);
            this.label = label;
            this.iconResourceId = iconResourceId;
        }

        final int iconResourceId;
        final String label;

        @Override
        public int getLayoutId() {
            return R.layout.dropdown_icon_item;
        }

        @Override
        public void updateView(View convertView) {
            TextView text = ((TextView) convertView.findViewById(R.id.text));
            text.setText(label);
            ImageView icon = ((ImageView) convertView.findViewById(R.id.icon));
            icon.setColorFilter(text.getCurrentTextColor());
            icon.setImageResource(iconResourceId);
        }
    }

    /**
     * Icon row for items that need the full version while it is not active; it adds a lock image
     * and uses its own layout.
     */
    public class DropdownIconLabelLockedItem extends DropdownItem {
        public DropdownIconLabelLockedItem(String label, int iconResourceId) {
            this(label, iconResourceId, null);
        }

        public DropdownIconLabelLockedItem(String label, int iconResourceId, Object returnObject) {
            super(returnObject);
            this.label = label;
            this.iconResourceId = iconResourceId;
        }

        final int iconResourceId;
        final String label;

        @Override
        public int getLayoutId() {
            return R.layout.dropdown_icon_locked_item;
        }

        @Override
        public void updateView(View convertView) {
            TextView text = (TextView)convertView.findViewById(R.id.text);
            text.setText(label);
            ImageView icon = ((ImageView)convertView.findViewById(R.id.icon));
            icon.setColorFilter(text.getCurrentTextColor());
            icon.setImageResource(iconResourceId);
            ImageView lock = ((ImageView)convertView.findViewById(R.id.lock));
            // The lock takes a fixed tint instead of following the text colour as the icon does.
            lock.setColorFilter(Color.rgb(51, 181, 229));
        }
    }

    BaseDropdown dropdown;

    /**
     * Adapter over a fixed array of rows; getItem yields a row's return object, and the row's
     * layout id serves as both its item id and its view type.
     */
    public class ItemAdapter extends BaseAdapter {
        final LayoutInflater inflater;
        final DropdownItem[] items;

        /**
         * Builds plain text rows from a string array resource; their return objects are null, so
         * choosing one in a bound dropdown reverts to the previous position.
         */
        public ItemAdapter(Context context, int rArrayId) {
            inflater = LayoutInflater.from(context);
            String[] strings = context.getResources().getStringArray(rArrayId);
            items = new DropdownItem[strings.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = new DropdownLabelItem(strings[i]);
            }
        }

        public ItemAdapter(Context context, DropdownItem[] items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position].returnObject;
        }

        @Override
        public long getItemId(int position) {
            return items[position].getLayoutId();
        }

        /**
         * Compares with ==, so it matches only the very same object, not an equal one, and returns
         * -1 when no row holds it.
         */
        public int getItemPositionFromReturnObject(Object returnObject) {
            for (int i = 0; i < items.length; i++) {
                if (returnObject == items[i].returnObject) return i;
            }
            return -1;
        }

        @Override
        public int getItemViewType(int position) {
            return items[position].getLayoutId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DropdownItem item = items[position];
            int layoutId = item.getLayoutId();
            // A recycled view is reused only when its tag, set below to its layout id, matches
            // this row's layout; otherwise a view of the right layout is inflated, so updateView
            // gets the views its layout holds.
            if (convertView == null || ((Integer) convertView.getTag()) != layoutId) {
                convertView = inflater.inflate(item.getLayoutId(), null);
                convertView.setTag(layoutId);
            }
            // The rows stand on the theme's bars and cards and in ImmersiveSpinner's list, which
            // take the theme's card colour, so their text takes the theme's icon colour.
            ((TextView) convertView.findViewById(R.id.text)).setTextColor(ThemeManager.getIconColor());
            item.updateView(convertView);
            return convertView;
        }
    }

    /**
     * Attaches the listener only when the native side offers a select interaction; otherwise
     * selections are not reported.
     */
    private void bindValueChangeListener(View view) {
        long nativeInteraction = getInteraction(nativePointer, SELECT_ITEM);
        if (nativeInteraction != 0) {
            SelectItemInteraction androidInteraction = new SelectItemInteraction(nativeInteraction);
            BaseDropdown dropdownView = (BaseDropdown)view;
            dropdownView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Last position whose row had a return object; it starts at 0, so choosing a row
                // without one before any valid pick falls back to the first row.
                int previousPosition = 0;
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Object returnObject = parent.getAdapter().getItem(position);
                    if (returnObject != null) {
                        // The cast unboxes the return object, so rows in a bound dropdown must
                        // carry Long return objects, as getDropdownItems gives them.
                        androidInteraction.onItemSelected((long)returnObject, target);
                        previousPosition = position;
                    } else parent.setSelection(previousPosition);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }
    }

    /**
     * Builds one row per native item, with the label run through the label processor and
     * CoreAppStrings. The icon name is looked up as a drawable in this package, and getIdentifier
     * gives 0 when none exists, which yields a plain text row. An item with a found icon that
     * requires the full version, while the delegate reports it inactive, becomes a locked row.
     * Each row's return object is the boxed long from getItem.
     */
    private DropdownItem[] getDropdownItems(Context context, long labelProcessor, long iconProcessor, Delegate delegate) {
        DropdownItem[] items = new DropdownItem[getItemCount(nativePointer)];
        for (int i = 0; i < items.length; i++) {
            String label = CoreAppStrings.processString(context, getItemName(nativePointer, i, labelProcessor));
            String iconName = getIconName(iconProcessor, getItemIcon(nativePointer, i));
            int iconId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            boolean requiresFullVersion = getItemRequiresFullVersion(nativePointer, i);
            if (iconId != 0) {
                if (!delegate.isFullVersion() && requiresFullVersion) {
                    items[i] = new DropdownIconLabelLockedItem(label, iconId, getItem(nativePointer, i));
                } else {
                    items[i] = new DropdownIconLabelItem(label, iconId, getItem(nativePointer, i));
                }
            } else {
                items[i] = new DropdownLabelItem(label, getItem(nativePointer, i));
            }
        }
        return items;
    }

    private native String getIconName(long iconProcessor, int icon);

    private native long getItem(long nativePointer, int position);

    private native int getItemCount(long nativePointer);

    private native int getItemIcon(long nativePointer, int position);

    private native String getItemName(long nativePointer, int position, long labelProcessor);

    private native boolean getItemRequiresFullVersion(long nativePointer, int position);

    private native long getSelectedItem(long nativePointer, long target);

    /**
     * super.bind runs first so the view and target that the listener and update read are stored.
     * The rows are rebuilt from native data and the delegate's current state on each call.
     */
    public void bind(View view, long target, long labelProcessor, long iconProcessor, Delegate delegate) {
        super.bind(view, target);
        bindValueChangeListener(view);
        dropdown = (BaseDropdown)view;
        dropdown.setAdapter(new ItemAdapter(view.getContext(), getDropdownItems(view.getContext(), labelProcessor, iconProcessor, delegate)));
    }

    @Override
    public void update() {
        // When the dropdown has no selection or shows another value, scans for the row whose
        // unboxed return object equals the native one. For example, native value 7 with rows
        // returning 3, 7 and 9 selects position 1. If no row matches, the selection stays as it
        // is.
        if (this.dropdown != null) {
            long selectedItem = getSelectedItem(nativePointer, target);
            Object dropdownSelectedItemObject = this.dropdown.getSelectedItem();
            if (dropdownSelectedItemObject == null || selectedItem != (long)dropdownSelectedItemObject) {
                Adapter adapter = this.dropdown.getAdapter();

                int position = -1;
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (((long) adapter.getItem(i)) == selectedItem) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    dropdown.setSelection(position);
                }
            }
        }
    }
    
    /**
     * getDropdownItems queries this for each item that has an icon.
     */
    public interface Delegate {
        boolean isFullVersion();
    }
}
