/*
 * Receives the outcome of ApiHelper.getLink: a Video with its streams, an error, or a
 * library-level exception.
 */
package com.pridedex.source1.common.core;

import androidx.annotation.NonNull;

import com.pridedex.source1.common.model.Video;

public interface GetLinkCallback {
	void onSuccess(Video data);
	void onError(Exception error);
	void onRecordException(@NonNull Exception error);
}
