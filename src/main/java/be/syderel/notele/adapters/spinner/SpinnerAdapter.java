/*
 * Presents MenuContent entries in a spinner: the selected item is drawn in its own text color and
 * the drop-down rows in black, both showing the entry's label. Views come from ArrayAdapter using
 * the layout passed as textViewResourceId, whose root must be a TextView for the casts to work.
 */
package be.syderel.notele.adapters.spinner;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import be.syderel.notele.models.menu.MenuContent;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<MenuContent> {
    private LayoutInflater li;
    private ArrayList<MenuContent> arrMenuContent;

    public SpinnerAdapter(Activity activity, ArrayList<MenuContent> arrMenuContent, int textViewResourceId)  {
        super(activity, textViewResourceId, arrMenuContent);
        this.arrMenuContent = arrMenuContent;
    }

    @Override
    public int getCount() {
        return this.arrMenuContent.size();
    }

    @Override
    public MenuContent getItem(int position) {
        // Reads straight from the constructor's list; an out-of-range position throws
        // IndexOutOfBoundsException.
        return this.arrMenuContent.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        MenuContent menuContent = getItem(position);

        if(menuContent == null) {
            menuContent = new MenuContent();
        }

        // The superclass fills the text from toString(), and the label overwrites it right after.
        TextView label = (TextView) super.getView(position, row, parent);

        // getTextColor must give a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // an IllegalArgumentException is thrown.
        label.setTextColor(Color.parseColor(menuContent.getTextColor()));
        label.setText(menuContent.getLabel());

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        MenuContent menuContent = getItem(position);

        if(menuContent == null) {
            menuContent = new MenuContent();
        }

        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(menuContent.getLabel());

        return label;
    }
}
