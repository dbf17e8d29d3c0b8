/*
 * Supplies rows for the user menu spinner from a list of strings, inflating a new row for every
 * position. Rows for null or empty strings get zero height. The entry equal to the
 * menu_user_my_notele string carries a badge showing the count held by DataShared whenever that
 * count is not zero.
 */
package be.syderel.notele.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import be.syderel.notele.R;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.ViewUtilities;

import java.util.ArrayList;

public class SpinnerMenuUserAdapter extends BaseAdapter {
    private LayoutInflater li;
    private Activity activity;
    private ArrayList<String> arrStr;

    public SpinnerMenuUserAdapter(Activity activity, ArrayList<String> arrStr)  {
        this.arrStr = arrStr;
        this.activity = activity;
        this.li = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return arrStr.size();
    }

    @Override
    public String getItem(int position) {
        return arrStr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        String str = getItem(position);

        row = this.li.inflate(R.layout.spinner_row_user_menu, null);

        TextView title = row.findViewById(R.id.spinner_row_title);
        title.setTextColor(activity.getColor(R.color.darkBlue));
        title.setText(str);
        // Non-empty entries are 50dp tall; a null or empty entry collapses to 0 so it takes no
        // space in the list.
        title.setHeight(str != null && !str.isEmpty() ? ViewUtilities.dpToPx(this.activity, 50) : 0);

        AppCompatTextView badge = row.findViewById(R.id.spinner_row_badge);
        // A count of zero hides the badge even on the matching entry; a count of 3, for example,
        // shows "3".
        if (str != null && str.equals(this.activity.getString(R.string.menu_user_my_notele)) && DataShared.sharedInstance().getMonNoteleBadge() != 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(DataShared.sharedInstance().getMonNoteleBadge()));
        } else {
            badge.setVisibility(View.GONE);
        }

        return row;
    }
}
