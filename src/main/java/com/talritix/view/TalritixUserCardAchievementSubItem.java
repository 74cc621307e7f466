/*
 * A row of a user card showing one achievement: bind fills it from a JSONObject, loads the current
 * and next level icons, and sizes a progress bar from the score range and the remaining gap. When
 * the row is clickable, onClick builds a level page URL from the type, grade and short score that
 * bind stored. It then opens that URL in HtmlDisplayActivity.
 */
package com.talritix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import org.json.JSONObject;

public class TalritixUserCardAchievementSubItem extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView achievementImg;
    private TextView nameText;
    private TextView progressText;
    private TextView gapText;
    private ImageView presentLevelIcon;
    private ImageView nextLevelIcon;
    private View bottomLine;
    private int type;
    private int grade;
    private String title;
    private int shortScore;

    /**
     * Only this constructor inflates the layout and looks up the child views, so bind needs an
     * instance built with it.
     */
    public TalritixUserCardAchievementSubItem(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.talritix_user_cardachievement_sub_item, this, true);
        presentLevelIcon = findViewById(R.id.card_userarchivement_presentlevel);
        nextLevelIcon = findViewById(R.id.card_userarchivement_nextlevel);
        achievementImg = findViewById(R.id.card_userachievement_img);
        nameText = findViewById(R.id.card_userarchivement_name);
        progressText = findViewById(R.id.tv_card_user_progress);
        gapText = findViewById(R.id.tv_card_user_gap);
        bottomLine = findViewById(R.id.line_bottom);
    }

    public TalritixUserCardAchievementSubItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public TalritixUserCardAchievementSubItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @SuppressLint("NewApi")
    private void dimView(ImageView imageView) {
        imageView.setAlpha(0.5f);
    }

    /**
     * With a gap of 0 or less nothing is changed, so the text and the bar keep whatever an earlier
     * bind set.
     */
    private void updateGap(int begin, int end, int gap, int type) {
        if (gap > 0) {
            String unit = null;
            switch (type) {
                case 1:
                    unit = context.getString(R.string.lezuan);
                    break;
                case 2:
                    unit = context.getString(R.string.lebi);
                    break;
                case 3:
                case 4:
                    unit = context.getString(R.string.flower);
                    break;
                default:
                    break;
            }
            gapText.setText("还差" + gap + unit);


            // The bar width is the covered share of the range times 147 dp: begin 100, end 300 and
            // gap 50 give total 200, left 150 and 75%, about 110 dp. When left is 0 or less the
            // bar is hidden, which also keeps a zero total out of the division.
            int total = end - begin;
            int left = total - gap;
            if (left <= 0) {
                progressText.setVisibility(View.GONE);
            } else {
                progressText.setVisibility(View.VISIBLE);
                int max = DensityUtils.dpToPx(context, 147.0F);
                float progress = (float) left / total;
                progressText.setWidth((int) (progress * max));
            }
        }
    }

    public void bind(int res, String name, JSONObject object, int type, boolean showBottomLine, boolean needClick) {
        this.type = type;
        this.title = name;
        // optString and optInt return an empty string or 0 for missing keys, so an absent
        // short_score gives a zero gap and no update to the gap text or bar.
        String image = object.optString("image");
        String nextImage = object.optString("next_image");
        int score = object.optInt("score");
        int scoreUp = object.optInt("score_up");
        int shortScore = object.optInt("short_score");
        grade = object.optInt("grade");
        this.shortScore = shortScore;

        achievementImg.setBackgroundResource(res);
        nameText.setText(name);
        ImageLoader imageLoader = ImageLoader.getInstance(context);
        imageLoader.displayImage(image, presentLevelIcon);
        imageLoader.displayImage(nextImage, nextLevelIcon);

        // The next level icon is drawn at half opacity.
        dimView(nextLevelIcon);

        updateGap(score, scoreUp, shortScore, type);

        // The listener is only added, never cleared, so a row once bound with needClick keeps
        // responding to clicks.
        if (needClick) {
            setOnClickListener(this);
        }

        // The bottom line is shown only when showBottomLine is set.
        bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        String url = null;
        String page = null;
        // The type selects the level page. Type 2 sends the stored grade minus one.
        int pageGrade = grade;
        switch (this.type) {
            case 1:
                page = "starLevel.html";
                break;
            case 2:
                page = "moneyLevel.html";
                pageGrade--;
                break;
            case 3:
                page = "flo_roomLevel.html";
                break;
            case 4:
                page = "flowerLevel.html";
                break;
        }
        // For example, type 2, grade 5 and short score 300 give moneyLevel.html with grade=4 and
        // count=300.
        url = "https://www.app.example/sresource/html/level/" + page + "?grade=" + pageGrade + "&count=" + shortScore;
        Intent intent = new Intent();
        intent.setClass(context, HtmlDisplayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Passed as extras: the title, the page url and currentType 2.
        intent.putExtra("currentType", 2);
        // Needed when context is not an Activity (the card builds its items with the application's).
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
