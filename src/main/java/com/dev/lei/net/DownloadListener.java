/*
 * Callbacks a download reports: the saved file, percent progress, or failure.
 */
package com.dev.lei.net;

import java.io.File;

public interface DownloadListener {
   void onSuccess(File file);
   
   void onProgress(int progress);
   
   void onFailure();
}
