package core.show.room.widget.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

public class BannerController {
    private final Activity activity;
    private final RelativeLayout container;

    public BannerController(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void updateLayout(int gap) {
        if (container != null && !activity.isFinishing()) {
            container.setTranslationY(-gap);
        }
    }

    public void release() {
        if (container != null) {
            container.removeAllViews();
            container.setTranslationY(0);
        }
    }
}
