/*
 * Renders menu entries as list rows, inflating a fresh cell_menu row on every call instead of
 * reusing convertView. The title color comes from the menu currently selected in DataShared, and
 * the row whose index equals DataShared's selected id gets the selection marker and full opacity.
 */
package be.syderel.notele.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import be.syderel.notele.R;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.models.menu.Menu;

import java.util.ArrayList;

public class CellMenuAdapter extends ArrayAdapter<Menu> {

  private ArrayList<Menu> arrMenu;
  private LayoutInflater li;

  public CellMenuAdapter(Activity activity, ArrayList<Menu> arrMenu) {
    super(activity, 0, arrMenu);
    // Kept so getCount reads the same list handed to the superclass.
    this.arrMenu = arrMenu;
    li = activity.getLayoutInflater();
  }

  @Override
  public int getCount() {
    return arrMenu.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    Menu menu = getItem(position);

    // A null entry is drawn as an empty Menu instead of failing.
    if (menu == null) menu = new Menu();

    final View rowView = li.inflate(R.layout.cell_menu, null);

    TextView tvTitle = rowView.findViewById(R.id.cell_menu_title);
    tvTitle.setTextColor(
        Color.parseColor(DataShared.sharedInstance().getCurrentSelectedMenu().getTextColor()));
    tvTitle.setText(menu.getLabel());

    AppCompatTextView tvBadge = rowView.findViewById(R.id.cell_menu_badge);
    tvBadge.setText(String.valueOf(menu.getBadge()));
    // A badge of zero hides the badge view.
    tvBadge.setVisibility(menu.getBadge() == 0 ? View.GONE : View.VISIBLE);

    // The stored selected id is compared with the list position, so it acts as a row index.
    boolean isSelected = (position == DataShared.sharedInstance().getIdMenuSelected());
    rowView
        .findViewById(R.id.cell_menu_layout_selected)
        .setVisibility((isSelected) ? View.VISIBLE : View.INVISIBLE);
    // Unselected titles are dimmed to 60% opacity.
    rowView.findViewById(R.id.cell_menu_title).setAlpha(isSelected ? 1.0f : 0.6f);
    return rowView;
  }
}
