/*
 * Changes one property of an army group, chosen by the type extra: type 2 edits the logo and any
 * other value edits the name. init hides whichever input does not apply. For the logo, tapping the
 * image opens a content picker, onActivityResult copies the chosen picture into the cache
 * directory and previews it, and save uploads that file. For the name, save checks the trimmed
 * text. Both paths post with the user's uid and the group id, and the reply's code decides between
 * closing with RESULT_OK and showing the server message.
 */
package com.alsania.ui;

import android.content.Intent;
import android.net.Uri;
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
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Edits the army group passed as "jid": its name when "type" is 1, its logo when "type" is 2 (a
 * picture chosen from the gallery). Saving posts the change; success closes the screen.
 */
public class ArmySetInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final int TYPE_NAME = 1;
    private static final int TYPE_LOGO = 2;
    /**
     * The request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private static final int REQUEST_PICK_LOGO = 1;
    /** The longest army name the screen takes. */
    private static final int NAME_MAX = 10;

    private int jid;
    private int type;
    private UserInfo userInfo;
    private EditText nameEdit;
    private ImageView logoImage;
    /**
     * Set only by onActivityResult and null until a picture has been copied; save refuses a logo
     * upload while it is null.
     */
    private String logoPath;
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.army_set_info_activity);
        userInfo = AppPreferences.getLoginInfo(this);
        jid = getIntent().getIntExtra("jid", 0);
        type = getIntent().getIntExtra("type", TYPE_NAME);
        init();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_army_set_info_save)).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_nav_title);
        nameEdit = (EditText) findViewById(R.id.et_army_set_info_name);
        logoImage = (ImageView) findViewById(R.id.iv_army_set_info_logo);
        logoImage.setOnClickListener(this);
        if (type == TYPE_LOGO) {
            title.setText(R.string.army_set_logo_title);
            nameEdit.setVisibility(View.GONE);
        } else {
            title.setText(R.string.army_set_name_title);
            logoImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.iv_army_set_info_logo) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK_LOGO);
        } else if (id == R.id.btn_army_set_info_save) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or an intent without a content Uri, leaves the earlier logo as it was.
        if (requestCode != REQUEST_PICK_LOGO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A failed copy returns null here, which also drops any picture picked before.
        logoPath = copyToCache(data.getData());
        if (logoPath != null) {
            // The cache file has the same path on every pick, and an ImageView does not reload a
            // Uri equal to its current one, so the Uri is cleared first to show the new picture.
            logoImage.setImageURI(null);
            logoImage.setImageURI(Uri.fromFile(new File(logoPath)));
        }
    }

    /** The picture as a file of its own, since the upload sends a file path. */
    private String copyToCache(Uri uri) {
        // There is one file per group id, so each new pick overwrites the earlier copy for that
        // group.
        File file = new File(getCacheDir(), "army_logo_" + jid + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream yields no path, so logoPath ends up null and save asks for a logo.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void save() {
        // Ignored while a save is pending; the flag is set only after validation, so rejected
        // input never blocks the button.
        if (requesting) return;
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        params.put("armyGroupId", jid);
        if (type == TYPE_LOGO) {
            if (logoPath == null) {
                Utils.showToast(this, getString(R.string.army_set_logo_empty));
                return;
            }
            // The file is sent under the name "file" with type image/jpeg, whatever the format of
            // the picked picture.
            params.addFile("file", logoPath, "image/jpeg");
        } else {
            String name = nameEdit.getText().toString().trim();
            // The name must be 1 to 10 characters after trimming; for example "  Eagles  " is sent
            // as "Eagles" (6 characters), while an 11-character name shows the invalid toast.
            if (TextUtils.isEmpty(name) || name.length() > NAME_MAX) {
                Utils.showToast(this, getString(R.string.army_set_name_invalid));
                return;
            }
            params.put("armyName", name);
        }
        requesting = true;
        String url = BaseHttpRequest.resolveUrl("armyservice/armygroupinfo/updatearmygroupinfo.do", 1);
        BaseHttpRequest http = new BaseHttpRequest(url, params, new MassSendParser(), this);
        http.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // Cleared before the null check so that a lost reply does not lock saving.
                requesting = false;
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                if (map == null) {
                    return;
                }
                if ((Integer) map.get(NetKeys.KEY_CODE) == NetKeys.CODE_SUCCESS) {
                    Utils.showToast(ArmySetInfoActivity.this, getString(R.string.army_set_info_saved));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showToast(ArmySetInfoActivity.this, (String) map.get(NetKeys.KEY_MESSAGE));
                }
            }
        });
    }

    @Override
    public void refresh(Object... params) {
    }
}
