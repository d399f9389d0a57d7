/*
 * Shows a list of direct links as rows with a name and a readable file size, and reports the
 * position of a tapped row to a VideoSelectionListener. The constructor takes the list and a
 * context, and setListener must be called before any row can be tapped, because the click handler
 * calls the listener directly. Binding reads each row's values from the shared list at the bound
 * position. The click handler reads the holder's current adapter position at tap time rather than
 * the position passed at bind time.
 */
package app.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elbedex.browser.R;
import com.elbedex.browser.entity.ItemDirectLink;

import listener.VideoSelectionListener;

import java.util.ArrayList;

public class ChooseVideoAdapter extends RecyclerView.Adapter<ChooseVideoAdapter.ChooseVideoViewHolder> {
    public Context context;
    public VideoSelectionListener listener;
    /**
     * The list is held by reference and not copied, so changes the owner makes show here after a
     * notify call.
     */
    public ArrayList<ItemDirectLink> links;

    public class ChooseVideoViewHolder extends RecyclerView.ViewHolder {
        public TextView sizeText;
        public ImageView typeIcon;
        public TextView urlText;

        /**
         * Views are looked up once for each inflated row and reused on every later bind of that
         * holder.
         */
        public ChooseVideoViewHolder(View view) {
            super(view);
            this.urlText =  view.findViewById(R.id.txtVideoUrl);
            this.sizeText =  view.findViewById(R.id.txtFileSize);
            this.typeIcon =  view.findViewById(R.id.imgTypeFile);
        }
    }

    public ChooseVideoAdapter(ArrayList<ItemDirectLink>arrayList, Context context){
        this.links = arrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    public void setListener(VideoSelectionListener videoSelectionListener) {
        this.listener = videoSelectionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ChooseVideoViewHolder holder, final int i) {
        try {
            if (links != null) {
                // A null name shows as empty text so that a recycled row does not keep the
                // previous link's name.
                if (links.get(i).getName() == null) {
                    holder.urlText.setText("");
                } else {
                    holder.urlText.setText(links.get(i).getName());
                }
                // Units are decimal: 2,500,000 bytes gives "2.50 MB" and 1,500 gives "1.50 KB".
                // Sizes of 0 or below show as empty text so a recycled row does not keep its old size.
                // String.format uses the default locale, so the decimal mark may be a comma.
                if (links.get(i).getFileSize() / 1000000 > 0) {
                    holder.sizeText.setText(String.format("%.2f", Float.valueOf(((float) links.get(i).getFileSize()) / 1000000.0f)) + " MB");
                } else if (links.get(i).getFileSize() / 1000 > 0) {
                    holder.sizeText.setText(String.format("%.2f", Float.valueOf(((float) links.get(i).getFileSize()) / 1000.0f)) + " KB");
                } else if (links.get(i).getFileSize() > 0) {
                    holder.sizeText.setText(links.get(i).getFileSize() + " B");
                } else {
                    holder.sizeText.setText("");
                }
                // The handler is replaced on each bind; the position is read at click time so it
                // stays right if rows move after binding.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChooseVideoAdapter.this.listener.onVideoSelected(holder.getAdapterPosition());
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while binding is printed, and the row may be left partly filled
            // instead of crashing the list.
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public ChooseVideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ChooseVideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chosevideo, viewGroup, false));
    }

    /**
     * Returns the listener field as it is, which is null until setListener has been called.
     */
    public static VideoSelectionListener getListener(ChooseVideoAdapter chooseVideoAdapter) {
        return chooseVideoAdapter.listener;
    }
}
