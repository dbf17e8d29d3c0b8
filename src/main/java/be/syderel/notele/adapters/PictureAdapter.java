/*
 * Shows each RemotePicture of the given list as a cell_picture row and passes taps to the
 * ListItemClickListener. The constructor keeps a reference to the caller's list, and getItemCount
 * reads its size each time. The owner therefore refills that list in place and calls
 * notifyDataSetChanged to update the rows.
 */
package be.syderel.notele.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.listeners.ListItemClickListener;
import be.syderel.notele.adapters.viewholder.PictureViewHolder;
import be.syderel.notele.models.reporter.RemotePicture;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the remote picture library; a tap on a picture goes to the listener
 * with its position.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureViewHolder> {

    private ArrayList<RemotePicture> pictures;
    private ListItemClickListener itemClickListener;

    public PictureAdapter(ArrayList<RemotePicture> pictures, ListItemClickListener itemClickListener) {
        this.pictures = pictures;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PictureViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_picture, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull final PictureViewHolder holder, int position) {
        holder.setupForPicture(this.pictures.get(position));
        // The position is read when the tap happens, not captured at bind time, so it follows
        // later moves. It is NO_POSITION (-1) while the holder is detached from the data, and the
        // listener has to check for that.
        holder.itemView.setOnClickListener(view -> this.itemClickListener.onClickCTAItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return this.pictures.size();
    }
}
