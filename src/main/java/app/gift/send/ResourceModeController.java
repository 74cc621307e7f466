/*
 * Switches resources between dark and light mode and then refreshes resource data, reporting the
 * results on EventBus. switchDarkMode asks the provider to switch asynchronously; on success it
 * stores the mode, tracks a click, saves the preference and sends message 0 to its handler.
 * Message 0 fetches the latest version into pendingVersion and sends message 1. Message 1 requests
 * data from the construction-time version up to that version, then posts the refresh event with
 * the stored mode. clearHandler drops any queued steps.
 */
package app.gift.send;

import android.os.Handler;
import android.os.Message;

import com.alsania.fragment.LabeledValue;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

/**
 * 资源模式控制器 - 管理深色/浅色模式切换逻辑
 */
public class ResourceModeController {

    /**
     * Holds the mode string from the last successful switch; it stays empty until then and is what
     * the final refresh event carries.
     */
    private String darkModeState = "";
    /**
     * Captured once in the constructor and used as the base version for every data fetch.
     */
    private int initialVersion;
    private DefaultResourceProvider resourceProvider;
    private Handler handler;
    private int pendingVersion;

    public ResourceModeController() {
        this.resourceProvider = ResourceConfig.getResourceProvider();
        this.initialVersion = resourceProvider.refreshAndgetVersion();
        // The no-argument Handler constructor binds to the constructing thread's Looper; the weak
        // reference keeps queued messages from holding the controller alive.
        this.handler = new WeakHandler(new WeakReference<ResourceModeController>(this));
    }

    /**
     * A null token removes every pending callback and message on this handler.
     */
    public void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void switchDarkMode(final boolean enabled) {
        // true requests mode 1 and false requests mode 0.
        resourceProvider.switchRsModeAsync(enabled ? 1 : 0, new DefaultResourceProvider.GetModeCallBack() {
            @Override
            public void callBackFail(String mode) {
                // On failure only the fail event is posted: no preference is saved and no refresh
                // is queued.
                EventBus.getDefault().post(new LabeledValue("SETTING_FRAGMENT_REFRESH_MODE_FAIL", mode));
            }

            @Override
            public void callBackSuccess(String mode) {
                darkModeState = mode;

                EventTracker eventTracker = EventTracker.getInstance();
                EventBuilder eventBuilder = EventBuilder.create();
                eventBuilder.setCategory("Me");
                eventBuilder.setLabel("Setting");
                eventBuilder.setElement("DarkMode");
                eventBuilder.setAction(EventAction.Click);
                // The tracked status is inverted: enabled reports 0 and disabled reports 1.
                eventBuilder.putParam("status", enabled ? 0 : 1);
                eventTracker.track(eventBuilder.build());

                AppPreferences.setNewLightMode(ShowSelfApp.getAppContext(), enabled);

                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
    }

    private static class WeakHandler extends Handler {
        private WeakReference<ResourceModeController> owner;

        WeakHandler(WeakReference<ResourceModeController> weakReference) {
            this.owner = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the controller has been collected are ignored.
            if (owner.get() == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    owner.get().resourceProvider.getRsVersionAsync(new DefaultResourceProvider.GetVersionCallBack() {
                        @Override
                        public void callBackVersion(int version) {
                            // The owner is read again inside the callback, because the controller
                            // can be collected while the request is running.
                            ResourceModeController controller = owner.get();
                            if (controller == null) {
                                return;
                            }
                            controller.pendingVersion = version;
                            Message message = new Message();
                            message.what = 1;
                            controller.handler.sendMessage(message);
                        }
                    });
                    break;
                case 1:
                    // Requests data with pendingVersion as the target and initialVersion as the
                    // base.
                    owner.get().resourceProvider.getRsDataAsync(owner.get().pendingVersion, owner.get().initialVersion, new DefaultResourceProvider.GetDataCallBack() {
                        @Override
                        public void callBackData() {
                            ResourceModeController controller = owner.get();
                            if (controller == null) {
                                return;
                            }
                            EventBus.getDefault().post(new LabeledValue("SETTING_FRAGMENT_REFRESH_DARK_MODE_STATE", controller.darkModeState));
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
