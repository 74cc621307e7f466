/*
 * Redraws the update service's download notification at the given percent, so 40 shows a bar at 40
 * of 100 with 40% in the text, and reposts it under the service's notification id.
 */
package com.alsania.service;

import com.talritix.ui.R;

class DownloadProgressRunnable implements Runnable {
 final UpdateService service;
 final int progress;

 DownloadProgressRunnable(UpdateService service, int progress) {
  this.service = service;
  this.progress = progress;
 }

 public void run() {
  service.notificationBuilder.setContentTitle(service.getString(R.string.app_name));
  service.notificationBuilder.setContentText("下载中：" + this.progress + "%");
  service.notificationBuilder.setProgress(100, this.progress, false);
  service.notificationManager.notify(service.notificationId, service.notificationBuilder.build());
 }
}
