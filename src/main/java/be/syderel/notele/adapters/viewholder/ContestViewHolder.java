/*
 * Shows one contest entry. The constructor looks up the image, title, date, description and play
 * button views once, and setupForContest fills them from a Contest on each bind. The play button
 * is exposed as a field but is not configured here.
 */
package be.syderel.notele.adapters.viewholder;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.models.contests.Contest;

import com.squareup.picasso.Picasso;

public class ContestViewHolder extends RecyclerView.ViewHolder {

    public AppCompatImageView image;
    public AppCompatTextView title;
    public AppCompatTextView date;
    public AppCompatTextView desc;
    public AppCompatButton play;

    public ContestViewHolder(@NonNull View itemView) {
        super(itemView);

        this.image = itemView.findViewById(R.id.cell_contest_image);
        this.title = itemView.findViewById(R.id.cell_contest_title);
        this.date = itemView.findViewById(R.id.cell_contest_date);
        this.desc = itemView.findViewById(R.id.cell_contest_desc);
        this.play = itemView.findViewById(R.id.cell_contest_button_play);
        // Makes links inside the HTML description clickable. It is set once here because the
        // movement method stays in place across every later setText.
        this.desc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setupForContest(Contest contest) {
        Picasso.get().load(contest.getPicture()).into(image);
        title.setText(contest.getTitle());
        // The contest's validity end is shown as the model's string, with no date formatting here.
        date.setText(contest.getValidTo());
        // The description is parsed as HTML in compact mode, so its links become spans the
        // movement method can act on.
        desc.setText(Html.fromHtml(contest.getDescription(), Html.FROM_HTML_MODE_COMPACT));
    }
}
