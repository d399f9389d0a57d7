/*
 * Shows conversions that are in progress as RecyclerView rows, one row per ConvertEntity in the
 * public list. Each row shows the title, a fixed converting status and a seek bar the user cannot
 * drag. Tapping a row's cancel icon passes that entity's old path to the listener given at
 * construction. Callers change the list directly and must notify the adapter themselves.
 */
package com.drasavik.downloadvideoappfree.core.myfile.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.myfile.entity.ConvertEntity;

import java.util.ArrayList;

@SuppressLint({"NonConstantResourceId", "SetTextI18n", "ClickableViewAccessibility"})
public class MyFileMusicConvertingAdapter extends RecyclerView.Adapter<MyFileMusicConvertingAdapter.MyFileMusicConvertingViewHolder> {
    public final Context context;
    // Starts empty, and the row count always equals its size.
    public final ArrayList<ConvertEntity> entities;
    public final ConvertCancelListener callback;

    public MyFileMusicConvertingAdapter(Context c, ConvertCancelListener listener) {
        context = c;
        entities = new ArrayList<>();
        callback = listener;
    }

    @NonNull
    @Override
    public MyFileMusicConvertingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false applies the parent's layout params without
        // adding the view, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_converting_music,
                parent,
                false);
        return new MyFileMusicConvertingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyFileMusicConvertingViewHolder holder, int position) {
        holder.bind(entities.get(position));
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    // Intentionally does nothing.
    public void reset() {

    }

    public class MyFileMusicConvertingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.sb_converting)
        SeekBar sbConverting;

        @BindView(R.id.tv_status)
        TextView tvStatus;

        @BindView(R.id.im_cancel_convert)
        ImageView imCancelConvert;

        public MyFileMusicConvertingViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Listeners are set again on every bind because holders are reused for other positions.
         * The click lambda captures this entity, so a recycled row reports its new entity's path.
         * The seek bar's range becomes 0 to the duration; for example, a duration of 180 gives max
         * 180. Any exception is only printed, which leaves the row partly filled instead of
         * crashing the list.
         */
        public void bind(ConvertEntity entity) {
            try {
                tvName.setText(entity.getTitle());
                tvStatus.setText(R.string.action_converting);
                int duration = entity.getDuration();
                sbConverting.setMax(duration);
                sbConverting.setOnTouchListener(MyFileMusicConvertingViewHolder::consumeTouch);
                imCancelConvert.setOnClickListener(v -> onCancelClick(entity,v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Swallows all touches so the user cannot drag the progress bar.
        public static boolean consumeTouch(View v, MotionEvent event) {
            // Returning true marks the event as handled, so the SeekBar's own touch handling never
            // runs.
            return true;
        }

        private void onCancelClick(ConvertEntity entity, View v) {
            // Only the old path reaches the listener, so the listener has to identify the
            // conversion from that string alone.
            callback.onCancelConvert(entity.getOldPath());
        }
    }

    // Implemented by the owner of the adapter to stop a conversion when its row's cancel icon is
    // tapped.
    public interface ConvertCancelListener{
        void onCancelConvert(String oldPath);
    }
}
