/*
 * Footer row of a paged list. It shows a spinner with text while loading, only text when there is
 * no more data, and nothing when idle.
 */
package app.roomlist;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritix.ui.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    private ProgressBar progressBar;
    private TextView textView;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        // Views are looked up once here so that setState can switch them without further lookups.
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        this.textView = (TextView) itemView.findViewById(R.id.text_view);
    }

    // 0: no more data, 1: idle, 2: loading more
    public void setState(int state) {
        // Any state outside 0 to 2 leaves both views exactly as they were.
        switch (state) {
            case 2:
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.now_upload);
                break;
            case 0:
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.not_have_more);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
