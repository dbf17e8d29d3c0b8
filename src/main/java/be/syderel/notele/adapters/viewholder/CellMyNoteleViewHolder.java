/*
 * Binds a personal feed cell with two images, which Picasso loads asynchronously, and an HTML
 * caption. bind attaches the click listener separately from setupView, so either can be called on
 * its own.
 */
package be.syderel.notele.adapters.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.MyNoteleAdapter;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.models.MyNotele;

import com.squareup.picasso.Picasso;

public class CellMyNoteleViewHolder extends RecyclerView.ViewHolder {

    public CellMyNoteleViewHolder(@NonNull View v) {
        super(v);
    }

    public void setupView(MyNotele myNotele) {
        ImageView imageView = itemView.findViewById(R.id.cell_my_notele_image);
        // The main picture gets a minimum height from the shared value, so the row keeps that
        // height before the image arrives.
        imageView.setMinimumHeight(DataShared.sharedInstance().getMinHeightRatio169());
        Picasso.get().load(myNotele.getPicture()).into(imageView);

        imageView = itemView.findViewById(R.id.cell_my_notele_user_image);
        Picasso.get().load(myNotele.getUserPicture()).into(imageView);

        TextView tvLabel = itemView.findViewById(R.id.cell_my_notele_label);
        // The text is parsed as HTML in compact mode, so markup from the model renders as styled
        // text rather than raw tags.
        tvLabel.setText(Html.fromHtml(myNotele.getText(), Html.FROM_HTML_MODE_COMPACT));
    }

    public void bind(final MyNotele item, final MyNoteleAdapter.OnItemClickListener listener) {
        // The lambda captures this item, so binding a recycled holder again replaces the listener
        // with one for the new item.
        itemView.setOnClickListener(v -> listener.onItemClick(item));
    }
}
