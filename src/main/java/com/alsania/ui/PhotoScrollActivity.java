/*
 * Shows a swipeable full-screen pager of photos with a bottom bar whose buttons depend on a photo
 * type. The photos come from SharedListHolder, or from a single photo built out of the launch
 * intent. Intent extras are parsed first, then init wires views and the pager, and then
 * applyPhotoTypeLayout picks which actions show; the order matters because each step reads fields
 * or views set by the one before. Praise, delete, download reports and follow go out as
 * RequestTask2 tasks, and their replies come back through refresh, which dispatches on the request
 * code and the stored actionType. A per-photo voice clip plays through AudioPlayer, with
 * playingIndex, isPlaying and isPrepared tracking state, a Handler loop moving the seek bar, and
 * broadcasts letting instances pause, stop or reset each other's player.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.PhotoInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.ui.photo.ReportPhotoActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.alsania.utils.media.audio.AudioPlayer;
import com.alsania.utils.zoom.graphics.FastBitmapDrawable;
import com.alsania.view.PopupDialog;
import com.tencent.tauth.Tencent;
import com.talritix.ui.R;

import app.show.permission.PermissionCallback;
import app.show.permission.PermissionRequester;
import app.show.image.loader.DownloadCallback;
import app.show.image.loader.ImageDownloader;

import app.show.adapter.PhotoPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoScrollActivity extends BaseActivity implements AudioPlayer.AudioPlayCallback {

    /**
     * Broadcast actions handled by PlayReceiver. ACTION_RESET_PLAY_STATE is also sent by this
     * class when a new clip starts and on finish, so every registered instance receives it, this
     * one included.
     */
    private static final String ACTION_PAUSE_PLAY = "com.teltezo.pause_play";
    private static final String ACTION_STOP_PLAY = "com.teltezo.stop_play";
    private static final String ACTION_RESET_PLAY_STATE = "com.teltezo.reset_play_state";
    /**
     * Request codes passed to RequestTask2 and switched on in refresh: PHOTO_OPERAT covers praise,
     * delete and download reports, and FOLLOT_OPERAT covers follow and unfollow.
     */
    private static final int PHOTO_OPERAT = 10021;
    private static final int FOLLOT_OPERAT = 10052;

    /**
     * Owner values from the intent. openChat, openComment and the card button use them in place
     * of, or as a fallback for, the current photo's own values.
     */
    private int userId;
    private String userAvatar;
    private int userGender;
    private String userNickname;
    //1关注 2取消关注
    private int followType;

    /**
     * Public and static, so it is shared by every instance. It is set from the "index" extra and
     * re-read from the pager in onResume, and every per-photo action looks up photoList with it.
     */
    public static int currentIndex;//所显示的位置
    //为1时以currentType 1打开聊天
    private int chatType;

    /**
     * Bottom-bar actions: init finds them, and applyPhotoTypeLayout shows or hides them per
     * photoType.
     */
    private RelativeLayout deleteLayout;
    private RelativeLayout praiseLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout giftLayout;
    private RelativeLayout giftWeightLayout;
    private RelativeLayout moreLayout;
    private RelativeLayout commentLayout;
    private RelativeLayout chatLayout;
    private RelativeLayout downLayout;
    private RelativeLayout chatLayout1;

    private TextView praiseCountView;
    private TextView commentCountView;
    private TextView navTitle;
    private ImageView praiseIcon;

    /**
     * Filled in init from SharedListHolder. After a successful delete, the reduced list is written
     * back there for the reopened screen.
     */
    public List<PhotoInfo> photoList = new ArrayList<>();
    private PhotoPagerAdapter pagerAdapter;
    private Button navLeftButton;
    private ViewPager photoPager;
    /**
     * Comes from the "min_photo" extra and is 0 when the extra is absent. For TYPE_ALBUM, a delete
     * is refused while the list size equals it.
     */
    private int minPhotoCount;
    /**
     * Set just before a PHOTO_OPERAT request so that refresh can tell which action a reply belongs
     * to. It is compared against the type strings below.
     */
    private String actionType = "";
    private String praiseType = "praisephoto";
    private String deleteType = "deleteimage";
    private String downloadType = "download";
    private String downloadActType = "download_act";
    private Tencent tencentApi;
    private PlayReceiver playReceiver;
    private View playerLayout;
    private View playerButton;
    private TextView timeView;
    private ImageView playIcon;
    private SeekBar seekBar;
    private TextView descView;
    private ProgressBar loadingBar;
    /**
     * isPrepared becomes true in onPlayPrepared. isPlaying marks the clip at playingIndex as
     * loaded on the current page, which lets the player button resume instead of restarting.
     */
    private boolean isPrepared;
    private boolean isPlaying;
    /**
     * Set before praise, delete and download requests, and cleared in refresh or when a download
     * fails. Praise and delete return early while it is set.
     */
    private boolean requestPending=false;  //请求发送标志

    private AudioPlayer audioPlayer;
    /**
     * True between onPause and onResume. onPlayPrepared does not start audio while it is set, and
     * resetPlayback acts only while it is set.
     */
    private boolean isPaused;

    /**
     * Static, so it is shared across instances. The delete dialog's positive button runs
     * requestDelete only while this is 1, and it goes back to 1 when a reply arrives or a delete
     * is refused locally.
     */
    private static int deleteEnabled =1;//用于对话框发送请求时不关闭时重复点击

    //图片类型
    private int photoType = 0;
    //关系，2、3为已关注
    private int relation = 0;
    /**
     * Index of the page whose clip was last started, or -1 when none. It is compared with
     * currentIndex to decide whether the visible page shows playing state.
     */
    private int playingIndex = -1;
    /**
     * Runs a self-repeating loop: each message with what 100 updates the seek bar and posts
     * another 500 ms later, so removeMessages(100) is how the loop stops. Nulling the field in
     * onDestroy makes the check below end any message still queued.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressHandler == null) {
                return;
            }
            // Only the page whose clip is playing moves the bar, so swiping to another page leaves
            // that page's bar at 0.
            if (playingIndex == currentIndex) {
                seekBar.setProgress(audioPlayer.getPosition());
            }
            msg = obtainMessage();
            msg.what = 100;
            msg.arg1 = audioPlayer.getPosition();
            sendMessageDelayed(msg, 500);
        }

        ;
    };

    /**
     * Started by downloadPhoto. On success it reports the download to the server as a PHOTO_OPERAT
     * task with the actionType chosen there, and refresh later clears requestPending.
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {

        @Override
        public void onSuccess() {
            Utils.dismissProgressDialog(PhotoScrollActivity.this);
            Toast.makeText(getApplicationContext(), getString(R.string.download_succ), Toast.LENGTH_SHORT).show();
            HashMap<Object, Object> requestData = new HashMap<>();
            requestData.put("pid", currentPhoto.getPid());
            requestData.put("type", actionType);
            RequestTask2 task = new RequestTask2(PHOTO_OPERAT, requestData);
            addTask(task, PhotoScrollActivity.this);
        }

        @Override
        public void onStart() {
            Utils.showProgressDialog(PhotoScrollActivity.this);
        }

        // Clears requestPending here because no server reply will arrive to do it.
        @Override
        public void onFailure() {
            requestPending = false;
            Utils.dismissProgressDialog(PhotoScrollActivity.this);
            Toast.makeText(getApplicationContext(), getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Created the first time a download is requested; onRequestPermissionsResult forwards
     * permission results to it.
     */
    private PermissionRequester permissionRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoscroll_act);
        // Kept so that onActivityResult can hand results to the Tencent API object.
        tencentApi = Tencent.createInstance(AppConfig.appId, this.getApplicationContext());

        playReceiver = new PlayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PAUSE_PLAY);
        intentFilter.addAction(ACTION_STOP_PLAY);
        intentFilter.addAction(ACTION_RESET_PLAY_STATE);
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(playReceiver, intentFilter);

        Bundle bundle = getIntent().getExtras();
        if (!bundle.isEmpty()) {
            // Without index the first photo is shown. Without phototype the type is
            // TYPE_ACTIVE.
            currentIndex = bundle.containsKey("index") ? bundle.getInt("index") : 0;
            photoType = bundle.containsKey("phototype") ? bundle.getInt("phototype") : TYPE_ACTIVE;

            // Each remaining extra is optional; when one is absent, its field keeps its default of
            // 0 or null.
            if (bundle.containsKey("relation")) {
                relation = bundle.getInt("relation");
            }
            if (bundle.containsKey("fnickname")) {
                userNickname = bundle.getString("fnickname");
            }
            if (bundle.containsKey("fuid")) {
                userId = bundle.getInt("fuid");
            }
            if (bundle.containsKey("favatar")) {
                userAvatar = bundle.getString("favatar");
            }
            if (bundle.containsKey("gender")) {
                userGender = bundle.getInt("gender");
            }
            if (bundle.containsKey("currentType")) {
                chatType = bundle.getInt("currentType");
            }
            if (bundle.containsKey("min_photo")) {
                minPhotoCount = bundle.getInt("min_photo");
            }

            // A "pid" extra means a single photo was passed field by field. It replaces whatever
            // SharedListHolder held, so init then shows only this photo. Numeric values arrive as
            // strings and go through Utils.parseInt.
            if (bundle.containsKey("pid")) {
                PhotoInfo photo = new PhotoInfo();
                // The praised flag comes from "actionid"; refreshPraiseButton treats any non-zero
                // value as already praised.
                photo.setPraised(Utils.parseInt(bundle.getString("actionid")));
                photo.setAvatar(Utils.safeString(bundle.getString("favatar")));
                photo.setBigUrl(Utils.safeString(bundle.getString("bigurl")));
                photo.setCommentNum(Utils.parseInt(bundle.getString("praisenum")));
                photo.setNickname(bundle.getString("fnickname"));
                photo.setAudioUrl(Utils.safeString(bundle.getString("audio_url")));
                if (bundle.containsKey("duration")) {
                    photo.setDuration(Utils.parseInt(bundle.getString("duration")));
                }
                photo.setDesc(bundle.getString("note"));
                photo.setPid(Utils.parseInt(bundle.getString("pid")));
                photo.setPraiseNum(Utils.parseInt(bundle.getString("praisenum")));
                photo.setUserId(Utils.parseInt(bundle.getString("fuid")));
                photo.setUrl(Utils.safeString(bundle.getString("url")));
                List<PhotoInfo> photos = new ArrayList<>();
                photos.add(photo);
                SharedListHolder.setItems(photos);
            }
        }
        // The player is fetched through AudioPlayer.getInstance. This screen registers itself as
        // the callback only when it starts a clip.
        audioPlayer = AudioPlayer.getInstance();

        // init must run before applyPhotoTypeLayout, which uses the views init looks up, and both
        // need photoType parsed above.
        init();

        applyPhotoTypeLayout();


        // Guards against an index past the end, for example "index" 3 with a two-photo list;
        // currentPhoto then stays null.
        if (photoList.size() > currentIndex) {
            currentPhoto = photoList.get(currentIndex);
        }
        updateCounts();
        ImageLoader.getInstance(getApplicationContext());

        if (progressHandler != null) {
            // The player panel is filled one second later rather than immediately.
            progressHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updatePlayerView();
                }
            }, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Resyncs currentIndex with the page actually shown. The static field may have been
        // overwritten by another instance's onCreate while this one was in the background.
        if (photoPager != null) {
            currentIndex = photoPager.getCurrentItem();
        }
    }

    /**
     * Every button in the sheet is bound to DialogCancelListener, so any tap closes the dialog.
     */
    private void showShareDialog() {
        Dialog dialog = new Dialog(this, R.style.dialog);
        DialogCancelListener listener = new DialogCancelListener(dialog);
        View contentView = View.inflate(this, R.layout.share_layout, null);
        contentView.findViewById(R.id.share_other).setOnClickListener(listener);
        contentView.findViewById(R.id.share_wx).setOnClickListener(listener);
        contentView.findViewById(R.id.share_sina).setOnClickListener(listener);
        contentView.findViewById(R.id.share_qzone).setOnClickListener(listener);
        contentView.findViewById(R.id.bt_cancle).setOnClickListener(listener);
        contentView.findViewById(R.id.share_qwb).setOnClickListener(listener);
        dialog.setContentView(contentView);
        // The dialog spans the full width, is pinned to the bottom of the screen and uses its own
        // window animation; a tap outside also closes it.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows or hides bottom-bar actions for the photo type, then looks up the player views for
     * every type, so it must run before updatePlayerView.
     */
    private void applyPhotoTypeLayout() {
        LogUtil.debug("打印currentPhotoType", photoType + "");
        switch (photoType) {
            // TYPE_SINGLE shows comment, delete and download; praise is hidden and made
            // unclickable.
            case TYPE_SINGLE:
                praiseLayout.setVisibility(View.GONE);
                praiseLayout.setClickable(false);
                praiseIcon.setBackgroundResource(R.drawable.praise_photo_disable_button_image);
                commentLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                giftWeightLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                chatLayout1.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                downLayout.setVisibility(View.VISIBLE);
                break;
            // TYPE_HEIGHT shows praise, comment and chat, and sets the praise icon from the
            // current photo.
            case TYPE_HEIGHT:
                praiseLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                chatLayout1.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                downLayout.setVisibility(View.GONE);
                refreshPraiseButton();
                break;
            // TYPE_ACTIVE also serves any value not listed, such as 0. It adds the card area,
            // which opens the owner's CardActivity.
            case TYPE_ACTIVE:
            default:
                praiseLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                chatLayout1.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                downLayout.setVisibility(View.GONE);
                findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_card).setOnClickListener(clickListener);
                refreshPraiseButton();
                break;
            // TYPE_ALBUM shows only delete among these. The download layout's visibility is left
            // untouched here.
            case TYPE_ALBUM:
                praiseLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.GONE);
                giftWeightLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                chatLayout1.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                break;
            // Type 5 has no named constant. It shows gift weight, download, the second chat entry
            // and the card area.
            case 5:
                praiseLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.GONE);
                giftWeightLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                downLayout.setVisibility(View.VISIBLE);
                chatLayout1.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_card).setOnClickListener(clickListener);
                break;
        }
        playerLayout = findViewById(R.id.layout_player);
        playerButton = findViewById(R.id.player);
        timeView = (TextView) findViewById(R.id.tv_time);
        playIcon = (ImageView) findViewById(R.id.iv_player);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Consuming every touch makes the seek bar display-only, so only the handler loop moves
        // it.
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        descView = (TextView) findViewById(R.id.tv_desc);
        loadingBar = (ProgressBar) findViewById(R.id.pb);
        playerButton.setOnClickListener(clickListener);
        playerLayout.setOnClickListener(clickListener);
    }


    /**
     * Called by AudioPlayer when playback ends. It stops the progress loop and clears
     * playingIndex, so the next tap on the player button starts the clip again.
     */
    @Override
    public void onPlayStopped() {
        isPlaying = false;
        seekBar.setProgress(0);
        if (progressHandler != null) {
            progressHandler.removeMessages(100);
        }
        playIcon.setSelected(false);
        playingIndex = -1;
    }

    /**
     * Called once the clip is loaded. Audio resumes only while the activity is in the foreground;
     * if the activity went to the background during loading, the clip stays prepared but silent.
     */
    @Override
    public void onPlayPrepared() {
        // If the user swiped away during loading, the visible page does not switch to playing
        // state.
        if (playingIndex == currentIndex) {
            isPlaying = true;
        }
        isPrepared = true;
        playerButton.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        if (!isPaused) {
            audioPlayer.resume();
            if (playingIndex == currentIndex) {
                playIcon.setSelected(true);
            }
            if (progressHandler != null) {
                // Starts the handler loop, which then reposts itself every 500 ms.
                Message msg = progressHandler.obtainMessage();
                msg.what = 100;
                msg.arg1 = audioPlayer.getPosition();
                progressHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Fills the player panel for the page at currentIndex. The panel is hidden when the photo has
     * neither audio nor a description; the play button and bar appear only with audio, and the
     * description row only with text.
     */
    public void updatePlayerView() {
        if (photoList == null) {
            Utils.showToast(getApplicationContext(), "图片信息已失效，请重新进入");
            finish();
        }
        // Silently skips an index past the end, for example index 2 in a two-photo list.
        if (photoList.size() - 1 < currentIndex) {
            return;
        }
        PhotoInfo photo = photoList.get(currentIndex);
        if (TextUtils.isEmpty(photo.getAudioUrl()) && TextUtils.isEmpty(photo.getDesc())) {
            playerLayout.setVisibility(View.GONE);
        } else {
            playerButton.setEnabled(true);
            playerLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(photo.getAudioUrl())) {
                playerButton.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
            } else {
                playerButton.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(photo.getDesc())) {
                ((View) descView.getParent()).setVisibility(View.VISIBLE);
                descView.setText(photo.getDesc());
            } else {
                ((View) descView.getParent()).setVisibility(View.GONE);
            }
            // The duration is shown in seconds with a trailing quote mark, so 15 displays as 15";
            // the bar's maximum is that value times 1000, here 15000.
            timeView.setText(photo.getDuration() + "\"");
            seekBar.setProgress(0);
            seekBar.setMax(photo.getDuration() * 1000);
            playIcon.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            // If another page's clip is playing, or none, the panel shows idle. For the same page,
            // it shows a spinner while loading, the selected icon while audio runs, and idle
            // otherwise.
            if (playingIndex != currentIndex) {
                isPlaying = false;
            } else {
                isPlaying = true;
                if (!isPrepared) {
                    playIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    playerButton.setEnabled(false);
                    return;
                }
                if (audioPlayer.isPlaying()) {
                    playIcon.setSelected(true);
                    return;
                }
            }
            playIcon.setSelected(false);
        }
    }

    /**
     * Lets other instances or components control this screen's player through the three actions
     * registered in onCreate.
     */
    private class PlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PAUSE_PLAY.equals(action)) {
                pausePlayback();
            } else if (ACTION_STOP_PLAY.equals(action)) {
                stopPlayback();
            } else if (ACTION_RESET_PLAY_STATE.equals(action)) {
                resetPlayback();
            }
        }
    }

    /**
     * Resets player state as onPlayStopped does, and also clears isPrepared and restores the play
     * button in place of a loading spinner.
     */
    @Override
    public void onPlayError(Exception exception) {
        LogUtil.debug("onPlayError", exception.getMessage());
        if (progressHandler != null) {
            progressHandler.removeMessages(100);
        }
        isPlaying = false;
        isPrepared = false;
        playingIndex = -1;
        loadingBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setSelected(false);
        playerButton.setEnabled(true);
    }

    /**
     * Keeps isPlaying and playingIndex unchanged, so the next tap resumes the same clip rather
     * than reloading it.
     */
    private void pausePlayback() {
        audioPlayer.pause();
        if (progressHandler != null) {
            progressHandler.removeMessages(100);
        }
        playIcon.setSelected(false);
    }

    /**
     * Acts only while this instance is in the background. The visible instance, which sends this
     * broadcast when it starts a clip, ignores its own copy.
     */
    private void resetPlayback() {
        if (isPaused) {
            if (progressHandler != null) {
                progressHandler.removeMessages(100);
            }
            isPlaying = false;
            isPrepared = false;
            seekBar.setProgress(0);
            playIcon.setSelected(false);
            playingIndex = -1;
        }
    }

    /**
     * The null checks on the views let this run from finish or onDestroy however far setup got.
     */
    private void stopPlayback() {
        if (progressHandler != null) {
            progressHandler.removeMessages(100);
        }
        isPlaying = false;
        audioPlayer.stop();
        isPrepared = false;
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (playIcon != null) {
            playIcon.setSelected(false);
        }
        playingIndex = -1;
    }

    /**
     * Stops audio and tells every instance to reset, so a screen underneath does not keep showing
     * a stale playing state.
     */
    @Override
    public void finish() {
        stopPlayback();
        sendBroadcast(new Intent(ACTION_RESET_PLAY_STATE));
        super.finish();
    }

    /**
     * Reassigned in many places from photoList.get(currentIndex) just before use; it may be null
     * until the first such lookup.
     */
    PhotoInfo currentPhoto;

    /**
     * Any non-zero praised value disables the praise button. For TYPE_SINGLE, an unpraised photo
     * returns early and keeps the disabled icon set by applyPhotoTypeLayout.
     */
    private void refreshPraiseButton() {
        if (photoList.size() <= currentIndex) {
            return;
        }
        currentPhoto = photoList.get(currentIndex);
        if (currentPhoto != null && currentPhoto.getPraised() != 0) {
            praiseLayout.setEnabled(false);
            praiseIcon.setBackgroundResource(R.drawable.praise_photo_disable_button_image);
        } else {
            if (photoType == TYPE_SINGLE) {
                return;
            }
            praiseLayout.setEnabled(true);
            praiseIcon.setBackgroundResource(R.drawable.praise_photo_button_image);
        }
    }

    /**
     * Removing all handler messages and nulling the field ends the progress loop. The stored play
     * url and uid are reset to empty and 0.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageDispatcher.unregisterActivity(this);
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        unregisterReceiver(playReceiver);
        if (photoList != null) {
            photoList.clear();
        }
        stopPlayback();
        AppPreferences.setPlayUrl("", this);
        AppPreferences.setPlayUid(0, this);
    }

    /**
     * Looks up views, wires every bar button to clickListener, copies the shared photo list and
     * builds the pager. onCreate calls it after photoType is known.
     */
    @Override
    public void init() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        // TYPE_SINGLE and TYPE_ALBUM get no more-menu button.
        if (photoType != TYPE_SINGLE && photoType != TYPE_ALBUM) {
            findViewById(R.id.btn_nav_right_more).setOnClickListener(clickListener);
            findViewById(R.id.btn_nav_right_more).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_nav_right_more).setBackgroundDrawable(Utils.createSelectorDrawable(R.drawable.right_more_btn_pressed, R.drawable.right_more_btn));
        }
        navLeftButton.setOnClickListener(clickListener);
        praiseLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_praise);
        praiseIcon = (ImageView) findViewById(R.id.iv_photoscroll_praise);
        commentLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_comment);
        shareLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_share);
        giftLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_gift);
        giftWeightLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_gift_weight);
        chatLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_chat);
        deleteLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_delete);
        moreLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_mores);
        downLayout = (RelativeLayout) findViewById(R.id.fl_down);
        praiseCountView = (TextView) findViewById(R.id.tv_photoscroll_praise_number);
        commentCountView = (TextView) findViewById(R.id.tv_photoscroll_comment_number);
        chatLayout1 = (RelativeLayout) findViewById(R.id.fl_photoscroll_chat1);
        praiseLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        giftLayout.setOnClickListener(clickListener);
        chatLayout.setOnClickListener(clickListener);
        chatLayout1.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        downLayout.setOnClickListener(clickListener);
        // The list comes from SharedListHolder, filled either by the caller or by the "pid" branch
        // in onCreate.
        if (SharedListHolder.getItems() != null) {
            photoList.addAll(SharedListHolder.getItems());
        } else {
            finish();
        }
        // Shows position and total, for example "1/5" for index 0 of five photos.
        updatePageIndicator();
        Bundle args = new Bundle();
        // The adapter receives the type and owner details as arguments for its pages.
        args.putInt("photoType", photoType);
        args.putInt("fuid", userId);
        args.putInt("gender", userGender);
        photoPager = (ViewPager) findViewById(R.id.vp_photo_scroll);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoList, args);
        photoPager.setAdapter(pagerAdapter);
        photoPager.setCurrentItem(currentIndex);
        // Keeps one page on each side of the visible one alive.
        photoPager.setOffscreenPageLimit(1);
    }

    private void updatePageIndicator() {
        navTitle.setText((currentIndex + 1) + "/" + photoList.size());
    }

    /**
     * Flips the top navigation and the bottom bar together, taking the new state from the
     * navigation bar so the two stay in step.
     */
    public void toggleBars() {
        View navLayout = findViewById(R.id.photoscorll_navigation);
        int toVisibility = navLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        navLayout.setVisibility(toVisibility);
        findViewById(R.id.layout_bottom).setVisibility(toVisibility);
    }

    /**
     * Closes its dialog on any click; it is bound to every share sheet button.
     */
    private class DialogCancelListener implements View.OnClickListener {
        private Dialog dialog;

        public DialogCancelListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.cancel();
        }
    }

    /**
     * Results go to the Tencent API object first, then request code 101 from openComment is
     * checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tencentApi.onActivityResult(requestCode, resultCode, data);
        // Result code 202 carries the new "commentNum". A count of 0 or a missing extra hides the
        // badge.
        if (resultCode == 202 && requestCode == 101) {
            int commentCount = 0;
            if (data != null) {
                commentCount = data.getIntExtra("commentNum", 0);
            }
            if (commentCount > 0) {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(String.valueOf(commentCount));
                currentPhoto.setCommentNum(commentCount);
            } else {
                commentCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the current photo's praise and comment counts and hides each badge when its count is
     * 0. Both stay 0 when currentIndex is past the end.
     */
    public void updateCounts() {
        int praiseNumber = 0;
        int commentNumber = 0;
        if (photoList.size() > currentIndex) {
            currentPhoto = photoList.get(currentIndex);
            praiseNumber = currentPhoto.getPraiseNum();
            commentNumber = currentPhoto.getCommentNum();
        }
        if (praiseNumber > 0) {
            praiseCountView.setVisibility(View.VISIBLE);
            praiseCountView.setText(String.valueOf(praiseNumber));
        } else {
            praiseCountView.setVisibility(View.GONE);
        }
        if (commentNumber > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(commentNumber));
        } else {
            commentCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Started for result with code 101 so that onActivityResult can update the comment count when
     * the comments screen returns.
     */
    private void openComment() {
        currentPhoto = photoList.get(currentIndex);
        Intent intent = new Intent(PhotoScrollActivity.this, PhotoCommentsActivity.class);
        intent.putExtra("pid", currentPhoto.getPid());
        intent.putExtra("fuid", currentPhoto.getUserId());
        // The owner nickname from the intent wins; the photo's own nickname is used only when none
        // was passed.
        intent.putExtra("fnickname", userNickname == null ? currentPhoto.getNickname() : userNickname);
        intent.putExtra("imageurl", currentPhoto.getBigUrl());
        startActivityForResult(intent, 101);
    }

    private void openReport() {
        PhotoInfo photoInfo = photoList.get(currentIndex);
        Intent intent = new Intent(this, ReportPhotoActivity.class);
        intent.putExtra("pid", photoInfo.getPid());
        startActivity(intent);
    }

    /**
     * Reuses a three-button dialog layout as a generic menu: bt_men, bt_women and bt_all hold the
     * first, second and third labels, and MoreMenuClickListener maps them back by photo type.
     */
    private void showMoreMenu() {
        final PopupDialog sheet = new PopupDialog();
        MoreMenuClickListener listener = new MoreMenuClickListener(sheet);
        View view = View.inflate(this, R.layout.sex_selecte_dialog, null);
        Button menButton = (Button) view.findViewById(R.id.bt_men);
        Button womenButton = (Button) view.findViewById(R.id.bt_women);
        Button allButton = (Button) view.findViewById(R.id.bt_all);
        menButton.setOnClickListener(listener);
        womenButton.setOnClickListener(listener);
        allButton.setOnClickListener(listener);
        view.findViewById(R.id.bt_cancle).setOnClickListener(listener);
        String[] buttonLabels = null;
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.more_bigphoto_menu));
        // Type 5 gets only Report. TYPE_HEIGHT gets Download, Follow or Unfollow depending on
        // relation, and Report. TYPE_ACTIVE gets Download, Share and Report.
        if (photoType == 5) {
            buttonLabels = new String[]{getString(R.string.report)};
        } else if (photoType == TYPE_HEIGHT) {
            if (relation != 2 && relation != 3) {
                buttonLabels = new String[]{getString(R.string.photo_download), getString(R.string.card_user_follow), getString(R.string.report)};
            } else {
                buttonLabels = new String[]{getString(R.string.photo_download), getString(R.string.canle_attention), getString(R.string.report)};
            }
        } else if (photoType == TYPE_ACTIVE) {
            buttonLabels = new String[]{getString(R.string.photo_download), getString(R.string.share_bigphoto_menu), getString(R.string.report)};
        }
        // For any other type the labels stay null and no menu is shown.
        if (buttonLabels == null) {
            return;
        }
        // One label hides the second and third buttons; three labels fill all three.
        if (buttonLabels.length == 2) {
            menButton.setText(buttonLabels[0]);
            womenButton.setText(buttonLabels[1]);
            allButton.setVisibility(View.GONE);
        } else if (buttonLabels.length == 1) {
            menButton.setText(buttonLabels[0]);
            womenButton.setVisibility(View.GONE);
            allButton.setVisibility(View.GONE);
        } else {
            menButton.setText(buttonLabels[0]);
            womenButton.setText(buttonLabels[1]);
            allButton.setText(buttonLabels[2]);
        }
        sheet.show(this, view, 1.0F, Gravity.BOTTOM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequester.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Maps a menu button back to its action using the same photo-type rules as showMoreMenu, and
     * closes the sheet after any tap.
     */
    private class MoreMenuClickListener implements View.OnClickListener {

        private PopupDialog sheet;

        public MoreMenuClickListener(PopupDialog sheet) {
            this.sheet = sheet;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.bt_all:
                    openReport();
                    break;
                case R.id.bt_men:
                    // This is true for every type except 5, so the first button downloads; for
                    // type 5 it is the single Report button.
                    if (photoType == TYPE_ACTIVE || 5 != photoType) {
                        downloadWithPermission();
                    } else {
                        openReport();
                    }
                    break;
                case R.id.bt_women:
                    if (photoType != 5) {
                        if (photoType == TYPE_HEIGHT) {
                            // A relation of 2 or 3 means already followed, so followType 2
                            // unfollows; otherwise followType 1 follows.
                            followType = (relation == 2 || relation == 3) ? 2 : 1;
                            requestFollow();
                        } else if (photoType == TYPE_ACTIVE) {
                            showShareDialog();
                        }
                    }
                    break;
                case R.id.bt_cancle:
                    break;
                default:
                    break;
            }
            sheet.dismiss();
        }
    }

    /**
     * downloadPhoto takes an already decoded bitmap from it. When it is null, the download fails
     * at once.
     */
    public ImageView photoImage;

    // 事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The nav back button returns relation with result code 212 so the caller can see
                // a follow change; onKeyDown does the same for the hardware back key.
                case R.id.btn_nav_left:
                    Intent intent = new Intent();
                    intent.putExtra("relation", relation);
                    setResult(212, intent);
                    finish();
                    break;

                case R.id.fl_photoscroll_praise:
                    praisePhoto();
                    break;

                case R.id.fl_photoscroll_comment:
                    openComment();
                    break;

                case R.id.fl_photoscroll_share:
                    showShareDialog();
                    break;

                case R.id.fl_photoscroll_gift:
                    openGift();

                    break;
                case R.id.layout_card:
                    Intent cardIntent = new Intent(getApplicationContext(), CardActivity.class);
                    // Uses the owner id from the intent, or the photo's own user id when none was
                    // passed and the field is 0.
                    cardIntent.putExtra("id", userId == 0 ? currentPhoto.getUserId() : userId);
                    startActivity(cardIntent);
                    break;
                case R.id.fl_photoscroll_chat:
                case R.id.fl_photoscroll_chat1:
                    openChat();
                    break;

                case R.id.fl_photoscroll_delete:
                    showDeleteDialog();
                    break;

                case R.id.fl_down:
                case R.id.fl_photoscroll_more:
                    downloadWithPermission();
                    break;

                case R.id.btn_nav_right_more:
                    showMoreMenu();
                    break;
                case R.id.player:
                    // A selected icon means audio is running: pause and return before the toggle
                    // at the end.
                    if (playIcon.isSelected()) {
                        pausePlayback();
                        return;
                    }

                    // The same clip is still prepared and only paused, so it resumes and the
                    // progress loop restarts.
                    if (isPlaying) {
                        audioPlayer.resume();
                        if (progressHandler != null) {
                            Message msg = progressHandler.obtainMessage();
                            msg.what = 100;
                            msg.arg1 = audioPlayer.getPosition();
                            progressHandler.sendMessage(msg);
                        }
                    } else {
                        // New clip: tell other instances to reset, mark this page as playing, show
                        // the spinner and wait for onPlayPrepared. The preferences record which
                        // url and user are playing.
                        sendBroadcast(new Intent(ACTION_RESET_PLAY_STATE));
                        playingIndex = currentIndex;
                        playerButton.setEnabled(false);
                        playIcon.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                        if (progressHandler != null) {
                            progressHandler.removeMessages(100);
                        }
                        isPrepared = false;
                        isPlaying = false;
                        audioPlayer.play(currentPhoto.getAudioUrl(), PhotoScrollActivity.this);
                        audioPlayer.setCallback(PhotoScrollActivity.this);
                        AppPreferences.setPlayUrl(currentPhoto.getAudioUrl(), getApplicationContext());
                        AppPreferences.setPlayUid(currentPhoto.getUserId(), getApplicationContext());
                    }
                    // Flips the icon on both the resume and new-play paths; onPlayPrepared also
                    // selects it once audio starts.
                    playIcon.setSelected(!playIcon.isSelected());
                    break;
                default:
                    break;
            }
        }
    };

    private void openGift() {
    }

    /**
     * The receiver's id and avatar come from the photo, falling back to the intent values when the
     * photo's are 0 or empty.
     */
    private void openChat() {
        PhotoInfo photoInfo = photoList.get(currentIndex);
        Intent intent = new Intent(PhotoScrollActivity.this, ChatActivity.class);
        intent.putExtra("fuid", photoInfo.getUserId() == 0 ? userId : photoInfo.getUserId());
        intent.putExtra("favatar", TextUtils.isEmpty(photoInfo.getAvatar()) ? userAvatar : photoInfo.getAvatar());
        // TYPE_ACTIVE opens chat with currentType 2 and TYPE_HEIGHT with 5. A chatType of 1
        // overrides both.
        if (photoType == TYPE_ACTIVE) {
            // For TYPE_ACTIVE, the photo's gender and nickname overwrite the fields, so later uses
            // such as openComment see these values too.
            userGender = photoInfo.getGender();
            userNickname = photoInfo.getNickname();
            intent.putExtra("currentType", 2);
        } else if (photoType == TYPE_HEIGHT) {
            intent.putExtra("currentType", 5);

        }
        if (chatType == 1) {
            intent.putExtra("currentType", 1);

        }
        intent.putExtra("f_gender", userGender);
        intent.putExtra("fnickname", userNickname);
        startActivity(intent);

    }

    /**
     * The positive button goes through the deleteEnabled gate so repeated taps send only one
     * delete; the negative button does nothing.
     */
    public void showDeleteDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.prompt)).setMessage(getString(R.string.delete_pic_prompt)).setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteEnabled == 1) {
                    deleteEnabled = 0;
                    requestDelete();
                }

            }
        }).setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    public void addTask(RequestTask2 task, Context context) {
        super.addTask(task, context);
    }

    /**
     * Deletes the current photo through a server request; the list changes only when refresh gets
     * a success reply.
     */
    private void requestDelete() {
        if (requestPending) {
            return;
        }
        // An album must keep at least minPhotoCount photos. With a minimum of 3 and 3 photos, a
        // toast is shown and the dialog gate reopens.
        if (photoType == TYPE_ALBUM && photoList.size() == minPhotoCount) {
            Utils.showToast(this, getString(R.string.album_at_lease1) + minPhotoCount + getString(R.string.max_upload_photo));
            deleteEnabled = 1;
            return;
        }
        requestPending = true;
        int total = photoList.size();
        // An empty list or an index past the end just closes the screen.
        if (total == 0 || currentIndex > total - 1) {
            finish();
            deleteEnabled =  1;
            return;
        }
        PhotoInfo photo = photoList.get(currentIndex);
        HashMap<Object, Object> requestData = new HashMap<>();
        requestData.put("pid", photo.getPid());
        // Album photos use "delete_act_image" and all other types use deleteType; refresh accepts
        // both.
        actionType = photoType == TYPE_ALBUM ? "delete_act_image" : deleteType;
        requestData.put("type", actionType);
        RequestTask2 task = new RequestTask2(PHOTO_OPERAT, requestData);
        addTask(task, this);
        Utils.showProgressDialog(this);
    }

    /**
     * The download runs only after write-storage permission is granted; a denial does nothing.
     */
    private void downloadWithPermission() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester(this);
        }
        permissionRequester.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                downloadPhoto();
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }


    private void downloadPhoto() {
        // Unlike praise and delete, this does not check requestPending first. The flag is cleared
        // when a reply reaches refresh or the download fails.
        requestPending = true;
        // TYPE_ALBUM and type 5 report downloads with download_act. All other types use download.
        actionType = photoType == TYPE_ALBUM || photoType == 5 ? downloadActType : downloadType;
        currentPhoto = photoList.get(currentIndex);
        // The on-screen image is passed to the downloader as a bitmap when it is a
        // FastBitmapDrawable; otherwise null is passed along with the big image url.
        if (null != photoImage) {
            Drawable drawable = photoImage.getDrawable();
            Bitmap bitmap = null;
            if (drawable instanceof FastBitmapDrawable) {
                bitmap = ((FastBitmapDrawable) drawable).getBitmap();
            }
            ImageDownloader.getInstance().download(getApplicationContext(), currentPhoto.getBigUrl(), bitmap, downloadCallback);
        } else {
            // Without a displayed image, the failure callback runs directly, clearing
            // requestPending and showing the failure toast.
            downloadCallback.onFailure();
        }
    }

    /**
     * Sends a praise for the current photo; on success, refresh marks it praised and adds one to
     * its count. requestPending blocks a second tap until the reply arrives.
     */
    private void praisePhoto() {
        if (requestPending) {
            return;
        }
        requestPending = true;
        actionType = praiseType;
        currentPhoto = photoList.get(currentIndex);
        HashMap<Object, Object> requestData = new HashMap<>();
        requestData.put("pid", currentPhoto.getPid());
        requestData.put("type", actionType);
        addTask(new RequestTask2(PHOTO_OPERAT, requestData), this);
        Utils.showProgressDialog(this);

    }

    /**
     * Sends a follow or unfollow for the current photo's owner, using the followType set by the
     * menu. It neither checks nor sets requestPending.
     */
    private void requestFollow() {
        currentPhoto = photoList.get(currentIndex);
        HashMap<Object, Object> requestData = new HashMap<>();
        requestData.put("fuid", currentPhoto.getUserId());
        requestData.put("type", followType);
        addTask(new RequestTask2(FOLLOT_OPERAT, requestData), this);
        Utils.showProgressDialog(this);

    }

    /**
     * Receives replies: params[0] is the request code and params[1] the result map. The pending
     * flag, the progress dialog and the MessageDispatcher registration are all cleared before the
     * reply is read, so even a null result ends the wait.
     */
    @Override
    public void refresh(Object... params) {
        requestPending = false;
        Utils.dismissProgressDialog(this);
        MessageDispatcher.unregisterActivity(this);
        int action = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result == null) {
            return;
        }
        switch (action) {
            case PHOTO_OPERAT:
                int state = (Integer) result.get(NetKeys.CODE);
                if (state == NetKeys.CODE_SUCCESS) {
                    // actionType tells which PHOTO_OPERAT request this reply answers.
                    if (actionType.equals(praiseType)) {
                        Utils.showToast(this, (String) result.get(NetKeys.MESSAGE));
                        currentPhoto = photoList.get(currentIndex);
                        // Local praise state changes only on a success reply; refreshAll then
                        // disables the praise button.
                        currentPhoto.setPraised(1);
                        currentPhoto.setPraiseNum(currentPhoto.getPraiseNum() + 1);
                        updateCounts();
                        refreshAll();
                    } else if (actionType.equals(deleteType) || actionType.equals("delete_act_image")) {
                        // Deleting the last photo steps back one, so index 2 of 3 reopens at 1.
                        // Otherwise the same index now shows the next photo, so index 0 of 3
                        // reopens at 0 showing the former second photo.
                        int newIndex = -1;
                        if (currentIndex == photoList.size() - 1) {
                            newIndex = currentIndex - 1;
                        }
                        photoList.remove(currentIndex);
                        if (photoList.size() > 0) {
                            SharedListHolder.setItems(photoList);
                            // The screen reloads by starting its own intent with the new index and
                            // then finishing this instance; with no photos left, it just closes.
                            Intent reloadIntent = getIntent();
                            reloadIntent.putExtra("index", newIndex == -1 ? currentIndex : newIndex);
                            startActivity(reloadIntent);
                        }
                        sendBroadcast(new Intent("com.teltezo.updata"));
                        // Receivers get type 800 and the index that was deleted.
                        sendBroadcast(new Intent("com.teltezo.updata.activity").putExtra("type", 800).putExtra("index", currentIndex));
                        deleteEnabled = 1;
                        Utils.showToast(this, (String) result.get(NetKeys.MESSAGE));
                        finish();
                        return;
                    } else if (actionType.equals(downloadType)) {
                    }
                } else {
                    Utils.showToast(this, (String) result.get(NetKeys.MESSAGE));
                }
                // Any other PHOTO_OPERAT outcome reopens the delete dialog gate.
                deleteEnabled = 1;
                break;
            case FOLLOT_OPERAT:
                int code = (Integer) result.get(NetKeys.CODE);
                // Code -770 is handled the same as success. relation becomes 2 after a follow and
                // 0 after an unfollow, which flips the menu label the next time the menu opens.
                if (code == NetKeys.CODE_SUCCESS || code == -770) {
                    relation = followType == 1 ? 2 : 0;
                    Utils.showToast(this, (String) result.get(NetKeys.MESSAGE));
                    sendBroadcast(new Intent("com.teltezo.updata"));
                } else {
                    Utils.showToast(this, (String) result.get(NetKeys.MESSAGE));

                }
                break;
        }
    }

    /**
     * Refreshes the page counter and the praise button after a praise.
     */
    public void refreshAll() {
        updatePageIndicator();
        refreshPraiseButton();
    }

    /**
     * Photo types read from the "phototype" extra; a fifth type is used as the literal 5.
     */
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_HEIGHT = 2;
    private static final int TYPE_ACTIVE = 3;
    private static final int TYPE_ALBUM = 4;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same relation result as the nav back button; the default handling then closes
        // the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("relation", relation);
            setResult(212, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

}
