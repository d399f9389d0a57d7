/*
 * Receives search results from ApiHelper. For each item, Youtube searches call isTYBlackList and
 * drop the items it returns true for, and onSuccess's page is null for archive searches.
 */
package com.pridedex.source1.common.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridedex.source1.common.model.Video;

import java.util.List;

public interface SearchCallback {
	boolean isTYBlackList(Context context, String idVideo, String nameVideo, String idUploader, String nameUploader, String nameChannel);

	void onSuccess(@NonNull List<Video> data, @Nullable Object page);
	void onError(Exception error);
	void onRecordException(@NonNull Exception error);
}
