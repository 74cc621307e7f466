/*
 * Runs a network check from a Runnable that needs READ_PHONE_STATE, and sends its callbacks to the
 * screen. a() shows progress on the copy button, c() appends log text to the log view, and b()
 * turns the copy button into a clipboard action for the final result. TextOutputTask.start clears
 * the log view and stamps it with a timestamp tag. For this class only, start runs diagnosisTask
 * on the calling thread instead of a new Thread.
 */
package app.diagnosis;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.LDNetDiagnoService.a_2;
import com.netease.LDNetDiagnoService.d_2;
import com.netease.LDNetDiagnoService.e_2;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

public class NetDiagnosisTask extends TextOutputTask implements d_2 {
    /**
     * Null until diagnosisTask gets past the permission check; each run that gets that far
     * replaces it with a new instance.
     */
    e_2 netDiagnoser;

    TextView logView;

    TextView copyButton;

    Activity activity;

    public NetDiagnosisTask(Activity activity, TextView logView, TextView copyButton) {
        super(logView);
        this.activity = activity;
        this.logView = logView;
        this.copyButton = copyButton;
    }

    @Override
    public Runnable getTask() {
        return diagnosisTask;
    }

    /**
     * Created with no Looper argument, so it delivers to the looper of the thread that constructs
     * this task; a() sends its progress text here rather than setting the button directly.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            copyButton.setText((String) msg.obj);
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public void a(int count, int index) {
        Message msg = new Message();
        // For count 5 and index 2 the button reads the process_of_testing string followed by "
        // 2/5".
        msg.obj = ShowSelfApp.getInstance().getString(R.string.process_of_testing) + " " + index + "/" + count;

        uiHandler.sendMessage(msg);
    }

    @Override
    public void b(String result) {
        copyButton.setText(R.string.copy_diagnostic_reports);
        copyButton.setBackgroundResource(R.drawable.shape_cope_network_info);
        copyButton.setTextColor(ShowSelfApp.getInstance().getResources().getColor(
                R.color.WhiteColor));
        Utils.showToastRes(R.string.diagnostic_completion);
        // The listener keeps the result passed to this call, so every later click copies that same
        // text to the clipboard under the label "text".
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText(
                                /* label= */"text", result);
                clipboard.setPrimaryClip(clip);
                Utils.showToastRes(R.string.copied_to_the_shear_plate);
            }
        });
    }

    @Override
    public void c(String log) {
        // AppendTask captures the view's timestamp tag when it is created, so text from an earlier
        // run is dropped once start() has been called again on the same view.
        logView.post(new AppendTask(log));
    }

    public Runnable diagnosisTask = new Runnable() {

        @Override
        public void run() {
            try {
                // 首先获取工具的依赖参数
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Asks for the permission with request code 1 and returns, so this run ends
                    // without creating a diagnoser.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            1);
                    return;
                }
                netDiagnoser = new e_2(
                        activity.getApplicationContext(),
                        "Network Diagnosis",
                        a_2.a(activity),
                        a_2.b(activity),
                        AppPreferences.getLoginInfo(
                                activity.getApplicationContext()).getUserId()
                                + "",
                        "",
                        "",
                        "",
                        "", NetDiagnosisTask.this);

                netDiagnoser.y(true);

                netDiagnoser.e(new String[0]);
            } catch (Exception e) {
                // Any exception from setup is shown as text in the log view, subject to the same
                // timestamp check as other appended text.
                logView.post(new AppendTask(e.toString() + "\n"));
            }
        }
    };

    public void cancelDiagnosis() {
        // Does nothing until a run has reached the diagnoser constructor.
        if (netDiagnoser != null)
            netDiagnoser.A();
    }
}
