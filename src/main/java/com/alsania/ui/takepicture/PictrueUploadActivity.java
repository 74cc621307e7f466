package com.alsania.ui.takepicture;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.MassSendParser;
import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.io.File;
import java.util.HashMap;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

/**
 * Uploads the picture at "picPath" (a room screenshot when "shareType" is 1) to the user's
 * pictures, with the words typed under it. Success closes the screen.
 */
public class PictrueUploadActivity extends BaseActivity implements View.OnClickListener {
    private String picPath;
    private int shareType;
    private UserInfo userInfo;
    private EditText wordsEdit;
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r3_picture_upload_activity);
        userInfo = AppPreferences.getLoginInfo(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            picPath = extras.getString("picPath");
            shareType = extras.getInt("shareType");
        }
        init();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.r3_picture_upload_title);
        findViewById(R.id.btn_picture_upload).setOnClickListener(this);
        wordsEdit = (EditText) findViewById(R.id.et_picture_upload_words);
        ImageView picture = (ImageView) findViewById(R.id.iv_picture_upload);
        if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
            picture.setImageBitmap(BitmapFactory.decodeFile(picPath));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.btn_picture_upload) {
            upload();
        }
    }

    private void upload() {
        if (requesting) return;
        if (TextUtils.isEmpty(picPath) || !new File(picPath).exists()) {
            Utils.showToast(this, getString(R.string.r3_picture_upload_missing));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        params.put("shareType", shareType);
        params.put("note", wordsEdit.getText().toString().trim());
        params.addFile("file", picPath, "image/jpeg");
        requesting = true;
        String url = BaseHttpRequest.resolveUrl(String.format(NetKeys.URL_UPLOAD_IMAGE, userInfo.getUid()), 1);
        BaseHttpRequest http = new BaseHttpRequest(url, params, new MassSendParser(), this);
        http.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                requesting = false;
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                if (map == null) {
                    return;
                }
                if ((Integer) map.get(NetKeys.KEY_CODE) == NetKeys.CODE_SUCCESS) {
                    Utils.showToast(PictrueUploadActivity.this, getString(R.string.r3_picture_upload_done));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showToast(PictrueUploadActivity.this, (String) map.get(NetKeys.KEY_MESSAGE));
                }
            }
        });
    }

    @Override
    public void refresh(Object... params) {
    }
}
