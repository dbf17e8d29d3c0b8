/*
 * Shows a remote picture with its description, keeping the Picasso instance in a field so each
 * bind loads the image URL straight into the view.
 */
package be.syderel.notele.adapters.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.models.reporter.RemotePicture;

import com.squareup.picasso.Picasso;

public class PictureViewHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView image;
    private AppCompatTextView description;

    private Picasso picasso;

    public PictureViewHolder(@NonNull View itemView) {
        super(itemView);

        this.image = itemView.findViewById(R.id.picture_image_view);
        this.description = itemView.findViewById(R.id.picture_description);
        this.picasso = Picasso.get();
    }

    public void setupForPicture(RemotePicture file) {

        // A new Picasso load into the same view replaces any earlier request still pending for it,
        // so a recycled holder ends up showing this file's picture.
        picasso.load(file.getPicture()).into(image);
        description.setText(file.getDescription());
    }

}
