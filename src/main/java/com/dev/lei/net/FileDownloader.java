/*
 * Downloads a URL over HTTP and writes the response body into a file named after the last URL path
 * segment, inside a given directory. One lazily created shared instance holds one OkHttpClient.
 * download enqueues the request. Its callback checks the status, prepares the directory, streams
 * the body in 2048-byte chunks, and reports progress, success or failure to the DownloadListener.
 * Every callback runs on OkHttp's worker thread, not the caller's.
 */
package com.dev.lei.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
   private static FileDownloader instance = null;
   
   private final OkHttpClient client;
   
   private FileDownloader() {
      client = new OkHttpClient();
   }
   
   /**
    * The first call creates the instance; later calls return the same object, and so the same
    * client.
    */
   public static FileDownloader getInstance() {
      if (instance == null) {
         instance = new FileDownloader();
      }
      return instance;
   }
   
   private String getFileName(String url) {
      return url.substring(url.lastIndexOf("/") + 1);
   }
   
   /**
    * mkdirs returns false when the directory already exists, and createNewFile then leaves the
    * existing entry as it is. The absolute path returned becomes the parent of the saved file.
    */
   private String ensureDirectory(String path) throws IOException {
      File file = new File(path);
      if (!file.mkdirs()) {
         file.createNewFile();
      }
      
      return file.getAbsolutePath();
   }
   
   public void download(String url, String path, DownloadListener listener) {
      Request request = new Request.Builder().url(url).build();
      // enqueue runs the call asynchronously, so download returns at once and the result arrives
      // only through the listener.
      client.newCall(request).enqueue(new Callback() {
         
         @Override
         public void onFailure(Call call, IOException e) {
            // Reached when the request itself fails (connection, timeout or cancel), before any
            // response exists.
            listener.onFailure();
         }
         
         @Override
         public void onResponse(Call call, Response response) throws IOException {
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            // This runs inside the try, after the body stream is taken, so an IOException here
            // reaches listener.onFailure and the stream is still closed.
            try {
               is = response.body().byteStream();
               if (!response.isSuccessful()) {
                  throw new IOException("HTTP " + response.code());
               }
               String dir = ensureDirectory(path);
               long total = response.body().contentLength();
               File file = new File(dir, getFileName(url));
               fos = new FileOutputStream(file);
               long sum = 0;
               int progress = 0;
               while ((len = is.read(buf)) != -1) {
                  fos.write(buf, 0, len);
                  sum += len;
                  // Gives the percent of bytes read against the declared length; 1024 of 4096
                  // bytes gives 25. The float division keeps the ratio from truncating to 0 before
                  // it is scaled. Progress is reported after every chunk, even when the value has
                  // not changed.
                  progress = (int) (sum * 1.0f / total * 100);
                  listener.onProgress(progress);
               }
               fos.flush();
               // Success is reported only after read returns -1 and the output is flushed, so the
               // listener gets a complete file.
               listener.onSuccess(file);
            } catch (Exception e) {
               listener.onFailure();
            } finally {
               // The two streams are closed separately and close errors are ignored, so a failing
               // close of one stream still lets the other close.
               if (is != null) {
                  try {
                     is.close();
                  } catch (IOException e) {
                  }
               }
               
               if (fos != null) {
                  try {
                     fos.close();
                  } catch (IOException e) {
                  }
               }
            }
         }
      });
   }
}
