/*
 * Binds reporter messages to list rows, showing each one as "subject (regions)" above "date -
 * hour"; a null item is rendered from an empty Reporter.
 */
package be.syderel.notele.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import be.syderel.notele.R;
import be.syderel.notele.models.reporter.Reporter;

import java.util.ArrayList;

public class ReporterAdapter extends ArrayAdapter<Reporter> {
    private LayoutInflater li;
    private ArrayList<Reporter> arrReporter;

    public ReporterAdapter(Activity activity, ArrayList<Reporter> arrReporter)  {
        super(activity, 0, arrReporter);

        this.arrReporter = arrReporter;
        this.li = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // Size is read from the list given to the constructor, the same list ArrayAdapter was
        // handed.
        return arrReporter.size();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        Reporter reporter = getItem(position);

        if(reporter == null) {
            reporter = new Reporter();
        }

        // A fresh row is inflated on every call, so a recycled view passed in as row is never
        // reused.
        View view = this.li.inflate(R.layout.cell_reporter, null);

        TextView messageTitle = view.findViewById(R.id.cell_reporter_title);
        TextView dateHour = view.findViewById(R.id.cell_reporter_date);

        // For subject X and regions Y, the title reads "X (Y)".
        messageTitle.setText(String.format("%s (%s)", reporter.getSubject(), reporter.getRegions()));
        dateHour.setText(String.format("%s - %s", reporter.getDate(), reporter.getHour()));

        return view;
    }
}
