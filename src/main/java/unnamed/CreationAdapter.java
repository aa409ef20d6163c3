/*
 * Adapter over a list of image paths owned by the caller, who removes entries from that same
 * ArrayList and then calls refreshList. Rows are built in code as a 200dp image above a share and
 * a delete button; binding sets only the image, and each Holder maps a tap to the listener method
 * for the child touched.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import garsanex.backgroundchanger.R;

import java.util.ArrayList;

/**
 * Lists saved images, each with a share and a delete button; taps go to the listener with the
 * item's position.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {

    public interface CreationListener {
        void showZoomDialog(int pos);

        void shareImage(int pos);

        void confirmDelete(int pos);
    }

    private final Context context;
    private final CreationListener listener;
    /**
     * The caller's list itself, kept by reference, so changes to it show after refreshList.
     */
    private final ArrayList<String> paths;

    public CreationAdapter(Context context, CreationListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    /** Redraws the list after an image was removed from it. */
    public void refreshList() {
        // Rebinds every row, since the caller does not say which one changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        // 200dp tall, for example 400 px at density 2, across the full row width.
        item.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density)));
        LinearLayout buttons = new LinearLayout(context);
        ImageView share = new ImageView(context);
        share.setImageResource(R.drawable.btn_share);
        buttons.addView(share);
        ImageView delete = new ImageView(context);
        delete.setImageResource(R.drawable.btn_delete);
        buttons.addView(delete);
        item.addView(buttons);
        return new Holder(item, image, share, delete);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The path is parsed as a Uri and the image loaded again on every bind.
        holder.image.setImageURI(Uri.parse(paths.get(position)));
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image, share, delete;

        Holder(View item, ImageView image, ImageView share, ImageView delete) {
            super(item);
            this.image = image;
            this.share = share;
            this.delete = delete;
            image.setOnClickListener(this);
            share.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at tap time, not stored at bind time, so it follows rows that moved after
            // binding.
            int pos = getAdapterPosition();
            if (v == image) {
                listener.showZoomDialog(pos);
            } else if (v == share) {
                listener.shareImage(pos);
            } else {
                listener.confirmDelete(pos);
            }
        }
    }
}
