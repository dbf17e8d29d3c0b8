/*
 * Fills list rows with TV broadcasts: a picture loaded through Picasso, the genre, the title, the
 * description and a rounded time tag. The description starts capped at two lines. Whether a "show
 * more" button is needed is measured once per item from the TextView's layout, and the answer is
 * stored on the DiffusionTv so later binds of a recycled row reuse it. Tapping the button expands
 * the text, clears the item's flag and refreshes the list. The tag's colors come from the menu
 * currently selected in DataShared, and its text is the broadcast time cut to hours and minutes.
 */
package be.syderel.notele.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import be.syderel.notele.R;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.program_tv.DiffusionTv;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ProgramTvAdapter extends ArrayAdapter<DiffusionTv> {

    /**
     * Collapsed line count. It is also the threshold in checkTextEllipsized, where a description
     * laid out on three or more lines gets the button.
     */
    private static int MAX_LINES = 2;
    
    private Context context;
    private LayoutInflater li;
    private ArrayList<DiffusionTv> arrProgramTv;
    /**
     * Expected shape of getDiffusionDate values; any value that does not match makes
     * createLayoutFormatGenre show the raw string.
     */
    private SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRENCH);
    private SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.FRENCH);

    public ProgramTvAdapter(Activity activity, ArrayList<DiffusionTv> arrProgramTv) {
        super(activity, 0, arrProgramTv);

        this.arrProgramTv = arrProgramTv;
        li = activity.getLayoutInflater();
        this.context = activity;
    }

    @Override
    public int getCount() {
        return arrProgramTv.size();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        // A null item is swapped for an empty DiffusionTv so the binding below has an object to
        // read.
        DiffusionTv programTv = getItem(position);

        if(programTv == null) {
            programTv = new DiffusionTv();
        }

        if(row == null)
            row = li.inflate(R.layout.cell_program_tv, null);

        AppCompatImageView image = row.findViewById(R.id.cell_program_image);
        TextView genre = row.findViewById(R.id.cell_program_genre);
        TextView title = row.findViewById(R.id.cell_program_title);
        final TextView desc = row.findViewById(R.id.cell_program_desc);


        // Clears the picture left by a recycled row so it does not show while Picasso loads the
        // new one.
        image.setImageBitmap(null);
        Picasso.get().load(programTv.getDiffusionImage()).into(image);
        genre.setText(programTv.getEmissionFormatGenre());
        title.setText(programTv.getDiffusionTitre());
        desc.setText(programTv.getEmissionTexte());

        showMoreButton(desc, row, programTv);

        createLayoutFormatGenre(row, programTv.getDiffusionDate());

        return row;
    }



    private void showMoreButton(final TextView desc, View row, final DiffusionTv programTv) {

        final Button showMore = row.findViewById(R.id.cell_program_show_more);

        // The layout only exists after the TextView has been measured, so the first bind of a new
        // row may find none and leave the check to a later bind.
        if (!programTv.getAlreadyCheckEllipsed()) {
            checkTextEllipsized(desc, showMore, programTv);
        }

        // Once an item is measured as long, it shows the button and two lines until tapped. After
        // the tap the flag is false, and rebinds give up to 100 lines with no button.
        if (programTv.getHasButtonMore()) {
            showMore.setVisibility(programTv.getNeedToDisplayMoreButton() ? View.VISIBLE : View.GONE);
            desc.setMaxLines(programTv.getNeedToDisplayMoreButton() ? MAX_LINES : 100);
        } else {
            showMore.setVisibility(View.GONE);
            desc.setMaxLines(MAX_LINES);
        }

        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                desc.setMaxLines(Integer.MAX_VALUE);
                showMore.setVisibility(View.GONE);
                programTv.setNeedToDisplayMoreButton(false);
                // Rebinding the list makes the row pick up the cleared flag through the branch
                // above.
                ProgramTvAdapter.this.notifyDataSetChanged();
            }
        });

        notifyDataSetChanged();
    }


    private void checkTextEllipsized(final TextView textView, final Button button, DiffusionTv programTv) {

        Layout layout = textView.getLayout();

        // Without a layout, the flags below are set false and AlreadyCheckEllipsed stays false, so
        // the item is measured again next time.
        if (layout != null) {
            programTv.setAlreadyCheckEllipsed(true);

            int lines = layout.getLineCount();

            if (lines > 0) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                // Either the last line was truncated with an ellipsis, or the text has more lines
                // than MAX_LINES (2); for example, 3 lines qualify.
                if (ellipsisCount > 0 || lines > MAX_LINES) {

                    programTv.setNeedToDisplayMoreButton(true);
                    programTv.setHasButtonMore(true);

                    button.setVisibility(View.VISIBLE);

                    button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                    return;
                }
            }
        }

        programTv.setNeedToDisplayMoreButton(false);
        programTv.setHasButtonMore(false);
    }


    private void createLayoutFormatGenre(View row, String time) {
        TextView tag = new TextView(context);
        tag.setTextSize(12f);
        tag.setTextColor(Color.parseColor(DataShared.sharedInstance().getCurrentSelectedMenu().getTextColor()));
        tag.setBackgroundResource(R.drawable.tag_rounded);
        GradientDrawable shape = (GradientDrawable) tag.getBackground();
        shape.setColor(Color.parseColor(DataShared.sharedInstance().getCurrentSelectedMenu().getBackgroundColor()));

        // A value whose time part is 20:45:00 becomes "20:45"; a value that does not match
        // inputFormat is shown unchanged.
        try {
            Date date = inputFormat.parse(time);
            tag.setText(outputFormat.format(date));
        } catch (ParseException exception) {
            tag.setText(time);
        }

        int vertical_padding = ViewUtilities.dpToPx(context, 4);
        int horizontal_padding = ViewUtilities.dpToPx(context, 10);

        tag.setPadding(horizontal_padding, vertical_padding, horizontal_padding, vertical_padding);

        LinearLayout layoutTag = row.findViewById(R.id.cell_program_tag);
        // Rows are recycled, so the previous tag must be removed or tags would pile up in the same
        // row.
        layoutTag.removeAllViews();
        layoutTag.addView(tag);
    }
}
