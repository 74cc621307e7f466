/*
 * Final registration screen that collects a nickname, gender and optional avatar, then registers
 * the account handed over in the launching intent. Pressing finish validates the nickname and
 * either registers at once or first sends an availability check (request 10054). refresh receives
 * each reply and uses requestStep to tell the check (2) from the registration request (10030, step
 * 3). A successful check leads straight into registration, and a successful registration stores
 * the credentials in LoginPrefs and opens LoadingActivity. The avatar comes from the camera or the
 * gallery behind a runtime permission request, and onActivityResult records avatarPath for the
 * registration request.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.GenderConstants;
import com.alsania.utils.LogUtil;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import androidx.core.content.FileProvider;

import app.show.permission.PermissionRequester;
import app.show.permission.PermissionCallback;
import app.show.permission.PermissionDeniedDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class NickNamAfterRegisterActivity extends BaseActivity {

    private Button backButton, finishButton;
    private EditText nicknameEdit;
    private ImageView avatarView;
    /**
     * Set while a check or registration request is outstanding, so repeated taps send nothing;
     * refresh clears it first.
     */
    private boolean busy;
    private InputMethodManager inputMethodManager;
    private String nickname = "";
    private String account;
    private String password;
    private String registerType;
    private int subType;
    private String refereeShowId = "";
    private Context context;
    private int roomId;
    private Bitmap avatarBitmap;
    /**
     * Tells refresh which request it is answering: 2 for the nickname check, 3 for registration.
     * It is set just before each task is queued.
     */
    private int requestStep;
    /**
     * Read from the launching intent, defaulting to 1, and sent with registration; finish refuses
     * to go on unless it equals GenderConstants.MALE or FEMALE.
     */
    protected int gender;
    /**
     * Path of the captured or cropped avatar file, sent as the avatar field; stays null when no
     * photo was taken.
     */
    private String avatarPath;
    private PermissionRequester permissionRequester;

    /**
     * Asks the server whether the nickname is free. On a zero result code, refresh calls
     * registerAccount; otherwise it shows the server message.
     */
    private void checkNickname() {
        if (!busy) {
            busy = true;
            Utils.showProgressDialog(this, getString(R.string.check_nickname), false, false);
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("value", nickname);
            map.put("type", "nickname");
            RequestTask2 requestTask2 = new RequestTask2(10054, map);
            // Must be set before queuing so that refresh routes a successful reply on to
            // registerAccount.
            requestStep = 2;
            this.addTask(requestTask2, this);
        }
    }

    private void showAvatarDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.card_dialog, null);
        Button cameraButton = (Button) v.findViewById(R.id.btn_one);
        Button galleryButton = (Button) v.findViewById(R.id.btn_two);
        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        
        dialog.setContentView(v);
        // Makes the dialog a full-width sheet anchored to the bottom of the screen.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        cameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takePhotoWithPermission();
				dialog.dismiss();
			}
		});
        galleryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pickPhotoWithPermission();
				dialog.dismiss();
			}
		});
        btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
    }

    private void pickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 11);
    }

    /**
     * Starts an image capture that writes to <storage>/myPhoto/temp, the same path
     * onActivityResult reads for request code 22.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Targets the com.android.camera package only when it has a launch intent; otherwise any
        // capture app may answer.
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intent.setPackage("com.android.camera");
        }
        File filePath = new File(Utils.getStoragePath() + "/myPhoto");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File file = new File(Utils.getStoragePath() + "/myPhoto/temp");
        // Removes any earlier capture so the camera writes a fresh file at this path.
        if (file.exists()) {
            file.delete();
        }
        Uri uriForFile = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriForFile = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        startActivityForResult(intent, 22);
    }

    /**
     * Sends the registration with the intent's account data, the validated nickname, avatarPath
     * (null if no photo), the room id, gender, refereeShowId and GenderConstants.location.
     */
    private void registerAccount() {
        if (!busy) {
            // The birthday is a fixed value. set(year, month, day) replaces only the date fields,
            // so the time of day still comes from the current clock, and Calendar months count
            // from zero.
            Calendar lastDate = Calendar.getInstance();
            lastDate.set(1990, 5, 15);
            busy = true;
            Utils.showProgressDialog(this, getString(R.string.registering), false, false);
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("account", account);
            map.put("password", password);
            map.put("type", registerType);
            map.put("nickname", nickname);
            map.put("avatar", avatarPath);
            map.put("roomid", roomId);
            map.put("birthday", lastDate.getTime());
            map.put("gender", gender);
            map.put("referee_showid", refereeShowId);
            map.put("location", GenderConstants.location);
            RequestTask2 requestTask2 = new RequestTask2(10030, map);
            requestStep = 3;
            this.addTask(requestTask2, this);
        }
    }


    /**
     * Creates the shared PermissionRequester on first use; onRequestPermissionsResult forwards to
     * this same instance. Both camera and storage permission must be granted before takePhoto
     * runs, and a denial shows a tip naming the denied permission.
     */
    private void takePhotoWithPermission() {
        if (this.permissionRequester == null) {
            this.permissionRequester = new PermissionRequester(this);
        }
        this.permissionRequester.request(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                takePhoto();
            }

            @Override
            public void onDenied(String permission) {
                new PermissionDeniedDialog(NickNamAfterRegisterActivity.this).showTip(permission);
            }
        });
    }

    /**
     * The gallery path asks only for storage permission before pickPhotoFromGallery.
     */
    private void pickPhotoWithPermission() {
        if (this.permissionRequester == null) {
            this.permissionRequester = new PermissionRequester(this);
        }
        this.permissionRequester.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                pickPhotoFromGallery();
            }

            @Override
            public void onDenied(String permission) {
                new PermissionDeniedDialog(NickNamAfterRegisterActivity.this).showTip(permission);
            }
        });
    }

    /**
     * Binds the layout and its click handlers. It relies on onCreate having already set context
     * and inputMethodManager, which the back and finish handlers use.
     */
    @Override
    public void init() {
        setContentView(R.layout.register_step3);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        TextView title = (TextView) findViewById(R.id.tv_nav_title);
        title.setText(getString(R.string.add_register_info));
        finishButton = (Button) findViewById(R.id.btn_register_finish);
        finishButton.setVisibility(View.VISIBLE);
        nicknameEdit = (EditText) findViewById(R.id.et_register_nickname);
        avatarView = (ImageView) findViewById(R.id.iv_register_avatar);
        // When called from onCreate, nickname still holds its initial empty string, so the field
        // is prefilled with R.string.user.
        if (!nickname.equals("")) {
            nicknameEdit.setText(nickname);
        } else {
            nicknameEdit.setText(getString(R.string.user));
        }
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
                finish();
            }
        });
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed length must be 2 to 20: " ab " trims to "ab" and passes, while "a"
                // gets error_nickname.
                nickname = nicknameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    Utils.showToast(context, getString(R.string.input_nickname));
                    return;
                } else {
                    if (nickname.length() > 20 || nickname.length() < 2) {
                        Utils.showToast(context, getString(R.string.error_nickname));
                        return;
                    }
                }
                if (gender != GenderConstants.MALE && gender != GenderConstants.FEMALE) {
                    Utils.showToast(context, getString(R.string.select_gender));
                    return;
                }
                // the default nickname registers directly without the availability check
                if ("用户".equals(nickname)) {
                    registerAccount();
                } else {
                    // Hides the keyboard before the progress dialog appears for the availability
                    // check.
                    inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
                    checkNickname();
                }
            }

        });
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog();
            }

        });
    }

    /**
     * Handles three request codes. Code 11 (gallery pick) passes the picked URI to
     * Utils.cropImage, 111 reads the file at myPhoto/croptemp, and 22 reads the camera file at
     * myPhoto/temp. Only 111 and 22 set avatarPath and avatarBitmap, so a code-11 result on its
     * own leaves the preview unchanged.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 11) {
            Uri target = data.getData();
            if (target == null) {
                Utils.showToast(getApplicationContext(), getString(R.string.network_get_photo_fail));
                return;
            }
            Utils.cropImage(this, target, 1, 1);
        }

        if (resultCode == RESULT_OK && requestCode == 111) {
            try {
                // If getImageFile throws, the exception is only printed and avatarPath keeps its
                // old value. If decodeFile returns null, the path is still recorded but the
                // preview is not updated.
                File fileCrop = AppInitializer.getImageFile(NickNamAfterRegisterActivity.this, Utils.getStoragePath()
                        +"/myPhoto/croptemp",-1);
                avatarPath = fileCrop.getPath();
                avatarBitmap = BitmapFactory.decodeFile(fileCrop.getPath());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        if (resultCode == RESULT_OK && requestCode == 22) {
            try {
                File fileTemp = AppInitializer.getImageFile(getApplicationContext(), Utils.getStoragePath()+ "/myPhoto/temp", -1);
                avatarPath = fileTemp.getPath();
                avatarBitmap = BitmapFactory.decodeFile(fileTemp.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showToast(getApplicationContext(), getString(R.string.network_get_photo_fail));
            }
        }

        // The preview changes only when both a path and a decoded bitmap exist.
        if (!TextUtils.isEmpty(avatarPath)) {
            if (avatarBitmap != null) {
                if (avatarView != null) {
                    avatarView.setImageBitmap(avatarBitmap);
                }
            }
        }
    }

    /**
     * context and inputMethodManager are assigned before init so the handlers it installs can use
     * them. Missing extras fall back to roomid 0, subtype -1 and gender 1; account, password and
     * registerType stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        roomId = intent.getIntExtra("roomid", 0);
        registerType = intent.getStringExtra("registerType");
        subType = intent.getIntExtra("subtype",-1);
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");
        gender = intent.getIntExtra("gender", 1);
        init();
    }

    /**
     * Passes results to the PermissionRequester so its pending callback fires; before the first
     * photo request creates it, nothing is forwarded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.permissionRequester != null) {
            this.permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The reply map is objects[1] and carries NetKeys.RESULT_CODE and MESSAGE. busy is cleared
     * before branching, which registerAccount needs: after a successful check it is called from
     * here and would otherwise return without sending.
     */
    @Override
    public void refresh(Object... objects) {
        MessageDispatcher.unregisterActivity(this);
        Utils.dismissProgressDialog(context);
        busy = false;
        HashMap<String, Object> hashMap = (HashMap<String, Object>) objects[1];
        if (hashMap != null) {
            Integer result = (Integer) hashMap.get(NetKeys.RESULT_CODE);
            String message = (String) hashMap.get(NetKeys.MESSAGE);
            // On registration success, stores account and password as a normal (non-fast) login of
            // type 0 with the intent's subtype, opens LoadingActivity for the same room id, then
            // finishes this activity and calls AppInitializer.finishActivities.
            if (result == 0 && requestStep == 3) {
                LoginPrefs loginPrefs = LoginPrefs.getInstance();
                loginPrefs.setFastLogin(false);
                loginPrefs.setLoginType(0);
                LoginPrefs.setCommonLoginSubType(subType);
                loginPrefs.saveAccountPassword(0, account, password);
                Utils.showToast(this, getString(R.string.register_succ));
                LogUtil.info("roomid", NickNamAfterRegisterActivity.class.getSimpleName() + "  roomid is " + roomId);
                Intent i = new Intent(this, LoadingActivity.class);
                i.putExtra("roomid", roomId);
                startActivity(i);
                ShowSelfApp.setRegistering(false);
                finish();
                AppInitializer.finishActivities();
            } else if (result == 0 && requestStep == 2) {
                registerAccount();
            } else if ((result != 0 && requestStep == 3) || (result != 0 && requestStep == 2)) {
                Utils.showToast(this, message);
            }
        }

    }

}
