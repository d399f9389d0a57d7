/*
 * Lists downloads as rows, each with a title, an offset or size text, five progress bars and
 * play/pause and cancel buttons, and takes download events through DownloadCallback. Creating a
 * holder registers the adapter with DownloadManager2 as its callback. Binding records each holder
 * in progressHolders under its file path. The callbacks find a holder by a given path (onMessage,
 * onRenamed) or by the path of DownloadManager2's current download (onProgress, onSpeedUpdate) and
 * update that row without a full rebind. Completion or removal while a network is available, and a
 * confirmed cancel, take the item out of the shared list and refresh the whole list.
 */
package app.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import com.elbedex.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.model.DownloadCallback;
import app.download.model.DownloadInfo;

import app.config2.AppSettings;

import analytics.AppUtils;
import appcommon.BusEvent;
import util.DownloadManager2;
import util.ProgressUtils;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DownloadCallback {
    /**
     * Settings object read when resuming, to check whether downloads are limited to Wi-Fi.
     */
    public AppSettings callback;
    public boolean keepItems;

    /**
     * Held by reference; binding and the click handlers cast elements to DownloadInfo, so each
     * element must be one.
     */
    public ArrayList<Object> items;
    public Activity activity;
    /**
     * Maps a file path to the holder that last bound that download. Bind keeps each holder under
     * at most one path, so a recycled holder stops getting updates for its old download.
     */
    public Map<String, ProgressViewHolder> progressHolders = new HashMap();

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ImageView cancelButton;
        public TextView offsetText;
        public ImageView playPauseButton;
        public ProgressBar progressBar1;
        public ProgressBar progressBar2;
        public ProgressBar progressBar3;
        public ProgressBar progressBar4;
        public ProgressBar progressBar5;
        public RelativeLayout itemLayout;

        public ImageView thumbnail;
        public TextView titleView;

        public ProgressViewHolder(View view) {
            super(view);
            this.thumbnail =     view.findViewById(R.id.imgVideo);
            this.titleView =  view.findViewById(R.id.txtVideoName);
            this.progressBar1 = view.findViewById(R.id.pbProgress);
            this.progressBar2 = view.findViewById(R.id.pbProgress1);
            this.progressBar3 = view.findViewById(R.id.pbProgress2);
            this.progressBar4 = view.findViewById(R.id.pbProgress3);
            this.progressBar5 = view.findViewById(R.id.pbProgress4);
            this.cancelButton = view.findViewById(R.id.imgCancelProgress);
            this.playPauseButton = view.findViewById(R.id.imgPlayPauseProcess);
            this.offsetText = view.findViewById(R.id.txtOffset);
            this.itemLayout = view.findViewById(R.id.rlItemProgress);
        }
    }

    /**
     * The list and settings are stored by reference, so later changes made by the owner are seen
     * here.
     */
    public DownloadAdapter(ArrayList<Object> arrayList, Activity activity, AppSettings appSettings, boolean keepItems) {
        this.items = arrayList;
        this.activity = activity;
        this.keepItems = keepItems;
        this.callback = appSettings;
    }

    // Every row uses the progress layout
    @Override
    public int getItemViewType(int i) {
        this.items.get(i);
        return 2002;
    }

    /**
     * Header events need no row change here.
     */
    @Override
    public void onHeadersReceived(DownloadTask downloadTask, int i, int i2, Map<String, List<String>> map) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ProgressViewHolder) {
            final ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
            final DownloadInfo downloadInfo = (DownloadInfo) this.items.get(i);
            // The name and extension are joined with a dot, so "clip" and "mp4" give "clip.mp4".
            progressViewHolder.titleView.setText(downloadInfo.getFileName() + "." + downloadInfo.getExtension());
            // Mode 1 shows raw byte counts, for example "4000000/10000000".
            if (downloadInfo.getDownloadMode() == 1) {
                progressViewHolder.offsetText.setText(String.valueOf(downloadInfo.getCurrentOffset() + "/" + downloadInfo.getTotalLength()));
            } else if (!TextUtils.isEmpty(downloadInfo.getContentSize())) {
                // The offset is integer-divided by 1,048,576 before the float conversion, so
                // 5,000,000 bytes shows as "4.0 MB/" followed by the size text. If the size text
                // is empty, the offset text is left as it was.
                progressViewHolder.offsetText.setText((((float) (downloadInfo.getCurrentOffset() / 1048576)) * 1.0f) + " MB/" + downloadInfo.getContentSize());
            }
            // The total is split across five bars, each with max total/5 and progress offset/5. A
            // total of 10,000,000 at offset 4,000,000 gives max 2,000,000 and progress 800,000, so
            // every bar shows 40%. The total is divided before it is narrowed to int.
            int totalLength = (int) (downloadInfo.getTotalLength() / 5);
            progressViewHolder.progressBar1.setMax(totalLength);
            progressViewHolder.progressBar2.setMax(totalLength);
            progressViewHolder.progressBar3.setMax(totalLength);
            progressViewHolder.progressBar4.setMax(totalLength);
            progressViewHolder.progressBar5.setMax(totalLength);
            progressViewHolder.progressBar1.setProgress((int) (downloadInfo.getCurrentOffset() / 5));
            progressViewHolder.progressBar2.setProgress((int) (downloadInfo.getCurrentOffset() / 5));
            progressViewHolder.progressBar3.setProgress((int) (downloadInfo.getCurrentOffset() / 5));
            progressViewHolder.progressBar4.setProgress((int) (downloadInfo.getCurrentOffset() / 5));
            progressViewHolder.progressBar5.setProgress((int) (downloadInfo.getCurrentOffset() / 5));
            // A paused download shows the play icon, and a running one shows the pause icon.
            progressViewHolder.playPauseButton.setImageResource(downloadInfo.isPaused() ? R.drawable.ic_mini_play : R.drawable.ic_mini_pause);
            // Re-register this holder under the current file path
            for (int i2 = 0; i2 < this.progressHolders.size(); i2++) {
                if (this.progressHolders.containsValue(progressViewHolder)) {
                    this.progressHolders.values().remove(progressViewHolder);
                    break;
                }
            }
            // put replaces any holder already stored under this path, so the most recently bound
            // row gets the updates.
            this.progressHolders.put(downloadInfo.getFilePath(), progressViewHolder);
            progressViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The item is looked up at click time by the holder's current position; an
                        // exception such as a stale position is printed and nothing happens.
                        if (DownloadAdapter.this.items.get(progressViewHolder.getAdapterPosition()) instanceof DownloadInfo) {
                            DownloadAdapter.this.showCancelDialog((DownloadInfo) DownloadAdapter.this.items.get(progressViewHolder.getAdapterPosition()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            progressViewHolder.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // With no network the row is forced into the paused state, the download is
                        // paused and a warning is shown, whatever state it was in.
                        if (!AppUtils.isNetworkAvailable(DownloadAdapter.this.activity)) {
                            progressViewHolder.playPauseButton.setImageResource(R.drawable.ic_mini_play);
                            DownloadManager2.pauseDownload((DownloadInfo) DownloadAdapter.this.items.get(progressViewHolder.getAdapterPosition()));
                            AppUtils.showWarningDialog(DownloadAdapter.this.activity);
                        } else if (((DownloadInfo) DownloadAdapter.this.items.get(progressViewHolder.getAdapterPosition())).isPaused()) {
                            // Resuming goes ahead unless the device is on mobile data and the
                            // Wi-Fi-only setting is on. In that case a mobile-data warning is
                            // shown and the icon stays as play.
                            if (!AppUtils.isMobileData(DownloadAdapter.this.activity) || !DownloadAdapter.this.callback.isDownloadOnlyWifi()) {
                                progressViewHolder.playPauseButton.setImageResource(R.drawable.ic_mini_pause);
                                DownloadManager2.resumeDownload((DownloadInfo) DownloadAdapter.this.items.get(progressViewHolder.getAdapterPosition()), DownloadAdapter.this.activity);
                                ((DownloadInfo) DownloadAdapter.this.items.get(progressViewHolder.getAdapterPosition())).getDownloadMode();
                            } else {
                                AppUtils.showMobileDataWarning(DownloadAdapter.this.activity);
                            }
                        } else {
                            // A running download is paused and its icon switched to play.
                            progressViewHolder.playPauseButton.setImageResource(R.drawable.ic_mini_play);
                            DownloadManager2.pauseDownload((DownloadInfo) DownloadAdapter.this.items.get(progressViewHolder.getAdapterPosition()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Only view type 2002 gets a progress holder; getItemViewType returns 2002 for every row.
        if (i != 2002) {
            return null;
        }
        // The adapter registers itself as DownloadManager2's callback each time a holder is
        // created, so callbacks reach it only once at least one row has been created.
        DownloadManager2.setCallback(this.activity, this);
        return new ProgressViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_progress, viewGroup, false));
    }

    @Override
    public void onComplete(DownloadInfo downloadInfo) {
        // While offline nothing changes, and the item stays in the list.
        if (AppUtils.isNetworkAvailable(this.activity)) {
            if (!this.keepItems) {
                this.items.remove(downloadInfo);
            }
            if (this.items.contains(downloadInfo)) {
                this.items.remove(downloadInfo);
            }
            // The whole list is refreshed because the removed item's position is not tracked.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onError(DownloadTask downloadTask, int i, BlockInfo errorType, SpeedCalculator downloadStatus) {
    }

    @Override
    public void onMessage(int i, String str) {
        // The string is a file path used as the key; paths with no bound row are ignored.
        ProgressViewHolder progressViewHolder = this.progressHolders.get(str);
        if (progressViewHolder == null) {
            return;
        }
        // The value is shown as a percentage, so 37 gives "37/100" and each bar is set to 37 of
        // 100.
        progressViewHolder.offsetText.setText(i + "/100");
        ProgressUtils.updateProgress(progressViewHolder.progressBar1, i, 100);
        ProgressUtils.updateProgress(progressViewHolder.progressBar2, i, 100);
        ProgressUtils.updateProgress(progressViewHolder.progressBar3, i, 100);
        ProgressUtils.updateProgress(progressViewHolder.progressBar4, i, 100);
        ProgressUtils.updateProgress(progressViewHolder.progressBar5, i, 100);
    }

    @Override
    public void onRemoved(DownloadInfo downloadInfo) {
        if (AppUtils.isNetworkAvailable(this.activity)) {
            if (!this.keepItems) {
                this.items.remove(downloadInfo);
            }
            if (this.items.contains(downloadInfo)) {
                this.items.remove(downloadInfo);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onRenamed(String str, DownloadInfo downloadInfo) {
        // The row is found by the download's file path; if no row is bound to it, nothing is
        // changed.
        ProgressViewHolder progressViewHolder = this.progressHolders.get(downloadInfo.getFilePath());
        if (progressViewHolder != null) {
            // indexOf uses equals, so the matching list element is the one flagged with an error.
            if (this.items.indexOf(downloadInfo) != -1) {
                ((DownloadInfo) this.items.get(this.items.indexOf(downloadInfo))).setIsError(true);
            }
            // The icon changes to the downloading image and all five bars go back to 0 of 100.
            progressViewHolder.playPauseButton.setImageResource(R.drawable.ic_downloading);
            ProgressUtils.updateProgress(progressViewHolder.progressBar1, 0, 100);
            ProgressUtils.updateProgress(progressViewHolder.progressBar2, 0, 100);
            ProgressUtils.updateProgress(progressViewHolder.progressBar3, 0, 100);
            ProgressUtils.updateProgress(progressViewHolder.progressBar4, 0, 100);
            ProgressUtils.updateProgress(progressViewHolder.progressBar5, 0, 100);
        }
    }

    @Override
    public void onResponseHeaders(DownloadTask downloadTask, int i, Map<String, List<String>> map) {
    }

    /**
     * The byte count is formatted by okdownload's Util.humanReadableBytes with SI units and shown
     * over the content-size text.
     */
    @Override
    public void onSpeedUpdate(DownloadTask downloadTask, long bytes, SpeedCalculator downloadStatus) {
        try {
            ProgressViewHolder progressViewHolder = this.progressHolders.get(DownloadManager2.getCurrentDownload().getFilePath());
            if (progressViewHolder != null) {
                progressViewHolder.offsetText.setText(Util.humanReadableBytes(bytes, true) + "/" + DownloadManager2.getCurrentDownload().getContentSize());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(DownloadTask downloadTask) {
    }

    @Override
    public void onStateChanged(DownloadTask downloadTask, BreakpointInfo downloadRequest, boolean restored, Listener4SpeedAssistExtend.Listener4SpeedModel downloadError) {
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // The index selects which of the five bars advances
    @Override
    public void onProgress(DownloadTask downloadTask, int i, long offset, SpeedCalculator downloadStatus) {
        try {
            // The row is found through DownloadManager2's current download, not through the task
            // argument.
            ProgressViewHolder progressViewHolder = this.progressHolders.get(DownloadManager2.getCurrentDownload().getFilePath());
            if (progressViewHolder != null) {
                long scaledTotal = DownloadManager2.getCurrentDownload().getTotalLength() / 5;
                if (i == 0 || i == 1) {
                    if (offset > ((long) progressViewHolder.progressBar1.getProgress())) {
                        progressViewHolder.progressBar1.setProgress((int) offset);
                    }
                    if (offset > ((long) progressViewHolder.progressBar2.getProgress())) {
                        progressViewHolder.progressBar2.setProgress((int) offset);
                    }
                } else if (i == 2) {
                    if (offset > ((long) progressViewHolder.progressBar3.getProgress())) {
                        progressViewHolder.progressBar3.setProgress((int) offset);
                    }
                } else if (i == 3) {
                    if (offset > ((long) progressViewHolder.progressBar4.getProgress())) {
                        progressViewHolder.progressBar4.setProgress((int) offset);
                    }
                } else if (i == 4 && offset > ((long) progressViewHolder.progressBar5.getProgress())) {
                    progressViewHolder.progressBar5.setProgress((int) offset);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before cancelling. The dialog can be dismissed with back, and "no"
     * only closes it.
     */
    public final void showCancelDialog(final DownloadInfo downloadInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadAdapter.this.activity);
        builder.setTitle(DownloadAdapter.this.activity.getResources().getString(R.string.cancel));
        builder.setMessage(DownloadAdapter.this.activity.getResources().getString(R.string.cancel_progress));
        builder.setCancelable(true);
        builder.setPositiveButton(DownloadAdapter.this.activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // On "yes" the file is deleted if it exists, the download is paused and then
                    // removed from DownloadManager2, and the item is taken out of the list.
                    File file = new File(downloadInfo.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                    DownloadManager2.pauseDownload(downloadInfo);
                    DownloadManager2.removeDownload(downloadInfo);
                    DownloadAdapter.this.items.remove(downloadInfo);

                    // Posts BusEvent(2) on the default EventBus so that subscribers elsewhere can
                    // react to the cancel before the list refreshes.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent(2));
                    DownloadAdapter.this.notifyDataSetChanged();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(DownloadAdapter.this.activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Returns the shared list itself, so changes made through it affect this adapter.
     */
    public static ArrayList getItems(DownloadAdapter downloadAdapter) {
        return downloadAdapter.items;
    }


    /**
     * Shows the same confirmation dialog as the row's cancel button.
     */
    public static void cancelDownloadItem(DownloadAdapter downloadAdapter, DownloadInfo downloadInfo) {
        downloadAdapter.showCancelDialog(downloadInfo);
    }


    public static Activity getActivity(DownloadAdapter downloadAdapter) {
        return downloadAdapter.activity;
    }

    /**
     * Returns the settings object used for the Wi-Fi-only check.
     */
    public static AppSettings getCallback(DownloadAdapter downloadAdapter) {
        return downloadAdapter.callback;
    }
}
