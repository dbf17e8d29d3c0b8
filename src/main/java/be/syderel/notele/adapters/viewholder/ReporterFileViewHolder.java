/*
 * Binds one reporter attachment row, showing its name and a preview whose source depends on the
 * file type. The preview is either a video thumbnail built on the spot, a local image file, or a
 * remote image. Each bind first hides the video marker and cancels any pending image load, so a
 * recycled row carries nothing over from the previous file.
 */
package be.syderel.notele.adapters.viewholder;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.models.reporter.ReporterFile;
import be.syderel.notele.models.reporter.ReporterFileType;

import com.squareup.picasso.Picasso;

import java.io.File;

public class ReporterFileViewHolder extends RecyclerView.ViewHolder {

    public AppCompatImageView image;
    public AppCompatTextView name;
    public AppCompatImageButton delete;
    public AppCompatImageView videoPlay;

    public ReporterFileViewHolder(@NonNull View itemView) {
        super(itemView);
        this.image = itemView.findViewById(R.id.reporter_file_item_picture);
        this.name = itemView.findViewById(R.id.reporter_file_item_name);
        this.delete = itemView.findViewById(R.id.reporter_file_item_delete);
        this.videoPlay = itemView.findViewById(R.id.reporter_file_item_video_indicator);
    }

    public void setupForFile(ReporterFile file) {
        name.setText(file.getName());
        // Hidden by default; only the video branch shows it again.
        videoPlay.setVisibility(View.GONE);
        // A remote image still loading for the file bound before must not replace this one.
        Picasso.get().cancelRequest(image);

        if (file.getType().equals(ReporterFileType.VIDEO)) {
            // The thumbnail is decoded synchronously on the calling thread from the file path. It
            // is null when no frame can be read, and setting null leaves the image view empty.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getURI(), MediaStore.Images.Thumbnails.MINI_KIND);
            image.setImageBitmap(bitmap);
            videoPlay.setVisibility(View.VISIBLE);
        } else if (file.getType().equals(ReporterFileType.LOCAL_IMAGE)) {
            File imgFile = new File(file.getURI());
            // If the local file no longer exists, no load is started for it.
            if (imgFile.exists()) {
                // Decoded off the main thread at the size of the view, not the picture's own.
                Picasso.get().load(imgFile).fit().centerCrop().into(image);
            }
        } else if (file.getType().equals(ReporterFileType.REMOTE_IMAGE)) {
            // A remote image is loaded from the URI string as given, without fit or crop. A file
            // of any other type loads no preview.
            Picasso.get().load(file.getURI()).into(image);
        }
    }

}
