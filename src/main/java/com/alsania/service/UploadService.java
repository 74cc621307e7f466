/*
 * Uploads audio, with its note, tags and image path, through MessageDispatcher and reports the
 * outcome. Each intent is handled on the IntentService worker thread. That thread registers this
 * service as a listener, starts the request on another thread, then waits on the service's monitor
 * until onResult sets resultReceived. Because the request runs under this class's simple name, the
 * dispatcher routes its result back here.
 */
package com.alsania.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.alsania.domain.PhotoInfo;
import com.alsania.net.NetKeys;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

public class UploadService extends IntentService implements ServiceCallback{

	private PhotoInfo photo;	//相片
	private String photoPath;//照片地址
	private String note;
	private int aid;
	/**
	 * Volatile and tested in a loop under the monitor, so a result that arrives before wait() is
	 * not missed and a spurious wakeup simply waits again.
	 */
	private volatile boolean resultReceived;

	public UploadService() {
		super("upload_service");
	}

	/**
	 * Unregisters first, so the listener takes a single result. For request 1005, a zero status
	 * code announces success after a two-second delay when aid is 0, and otherwise broadcasts the
	 * photo to activity_notify. Any other status code shows the server message.
	 */
	@Override
	public void onResult(Object... obj) {
		MessageDispatcher.unregisterListener(UploadService.this);
		int id = (Integer) obj[0];
		HashMap<String, Object> param = (HashMap<String, Object>) obj[1];
		if(param == null){
			wakeWaiter();
			return;
		}
		int statusCode = (Integer) param.get(NetKeys.STATUS_CODE);
		String statusDesc = (String) param.get(NetKeys.STATUS_MESSAGE);
				
		switch (id) {
		case 1005:
			if(statusCode == 0){
				photo = (PhotoInfo) param.get("photo");
				if(aid == 0){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							sendBroadcast(new Intent("com.teltezo.updata"));
							Utils.showToastResource(R.string.put_success);
						}
					}, 2000);
				}else {
					sendBroadcast(new Intent("activity_notify").putExtra("photo", photo));
				}
			}else{
				Utils.showMessage(UploadService.this, statusDesc);
			}
			wakeWaiter();
			wakeWaiter();
			break;
		default:
			break;
		}
		
	}

	private void wakeWaiter() {
		synchronized (UploadService.this) {
			resultReceived = true;
			UploadService.this.notify();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		int id = 0;
		aid = intent.getExtras().getInt("aid");
		int uid = intent.getIntExtra("uid", -1);
		String tags = intent.getExtras().getString("tags");
		note = intent.getExtras().getString("note");
		photoPath = intent.getExtras().getString("phontPath");
		String fileStr = "";
		String fileKey = "";
		int duration = intent.getExtras().getInt("duration");

		// Only this action sets request id 1005 and the audiopath entry; any other action sends id
		// 0 with an empty file key.
		if (action.equals("com.alsania.upload.AUDIO")) {
			//上传音频的请求编号
			id = 1005;
			fileStr = intent.getExtras().getString("audiopath");
			fileKey = "audiopath";
		}

		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("uid", uid);
		param.put("tags", tags);
		param.put("note", note);
		param.put(fileKey, fileStr);
		param.put("duration", duration);
		param.put("imagePath", photoPath);
		RequestTask2 request = new RequestTask2(id, param);
		resultReceived = false;
		MessageDispatcher.registerListener(this);//注册回调，接收请求结果
		MessageDispatcher.runWithActivityName(request, this);//在子线程中执行请求
		
		
		
		
		synchronized (this) {
			try {
				while (!resultReceived) {
					wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}


}
