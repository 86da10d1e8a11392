/*
 * Callbacks a recordings list screen implements to show loading, refresh state, loaded content,
 * errors and messages.
 */
package com.symerex.client.connect.mobile.recordings;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

public interface RecordingsListView {

  void showMessage(String msg);

  void setRefreshing(boolean refreshing);

  void onLoadStarted();

  void onContentLoaded(List<ContentData> content);

  void onError(Throwable t);
}
