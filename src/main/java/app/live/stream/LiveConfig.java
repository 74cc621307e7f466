package app.live.stream;

/**
 * 直播配置类
 */
public class LiveConfig {
    /**
     * Public and non-final, so this starting value of 100 can be changed from any class.
     */
    public static int voiceVolume = 100;

    public LiveConfig(int volume, String type) {

    }

}
