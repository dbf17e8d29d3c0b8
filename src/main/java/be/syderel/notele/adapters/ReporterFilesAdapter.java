/*
 * Shows reporter attachments in a RecyclerView and reacts to two taps per row. The delete control
 * hands the row's current adapter position to the ListItemClickListener given at construction.
 * Tapping the image opens the file in another app, chosen by its ReporterFileType. Local images
 * and videos are shared as content URIs through FileProvider with a read grant, while remote
 * images are opened directly from their URL. Before each launch the application's
 * blockAppCloseInBackground flag is set to true.
 */
package be.syderel.notele.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.listeners.ListItemClickListener;
import be.syderel.notele.adapters.viewholder.ReporterFileViewHolder;
import be.syderel.notele.application.NoteleApplication;
import be.syderel.notele.models.reporter.ReporterFile;
import be.syderel.notele.models.reporter.ReporterFileType;

import java.io.File;
import java.util.ArrayList;

public class ReporterFilesAdapter extends RecyclerView.Adapter<ReporterFileViewHolder> {

    private ArrayList<ReporterFile> files;
    private ListItemClickListener itemClickListener;

    public ReporterFilesAdapter(ArrayList<ReporterFile> reportFiles, ListItemClickListener itemClickListener) {
        this.files = reportFiles;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ReporterFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReporterFileViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.reporter_file_view_holder, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(final ReporterFileViewHolder holder, int position) {
        holder.setupForFile(this.files.get(holder.getAdapterPosition()));
        // The listener looks the position up when tapped, so a row that moved after binding still
        // reports its current index.
        holder.delete.setOnClickListener((View view) -> this.itemClickListener.onClickCTAItem(holder.getAdapterPosition()));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A holder being removed has no position anymore.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ReporterFile file = files.get(holder.getAdapterPosition());
                // Types other than these three fall through, and the tap does nothing.
                if (file.getType().equals(ReporterFileType.LOCAL_IMAGE)) {
                    openLocalFile(holder.itemView.getContext(), file.getURI(), "image/*");
                } else if (file.getType().equals(ReporterFileType.VIDEO)) {
                    openLocalFile(holder.itemView.getContext(), file.getURI(), "video/*");
                } else if (file.getType().equals(ReporterFileType.REMOTE_IMAGE)) {
                    openRemoteImage(holder.itemView.getContext(), file.getURI());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    private void openLocalFile(Context context, String path, String mimeType) {
        File imageFile = new File(path);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The authority is the package name followed by ".fileprovider". It must match a
        // FileProvider declared for this app, otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", imageFile);
        intent.setDataAndType(uri, mimeType);
        // The receiving app can read the content URI only through this temporary grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        NoteleApplication.getInstance().blockAppCloseInBackground = true;
        context.startActivity(intent);
    }

    private void openRemoteImage(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "image/*");
        NoteleApplication.getInstance().blockAppCloseInBackground = true;
        context.startActivity(intent);
    }

    /**
     * Returns the very list the adapter reads from, so changes to it change what is shown after
     * the next refresh.
     */
    public ArrayList<ReporterFile> getFiles() {
        return files;
    }

    /**
     * Only swaps the list reference; the caller must trigger the refresh.
     */
    public void setFiles(ArrayList<ReporterFile> files) {
        this.files = files;
    }
}
