package app.diagnosis;

import android.widget.TextView;

/**
 * Base for tasks that write text into one TextView. The view's tag carries the current run's
 * timestamp, so output from an older run is dropped.
 */
public abstract class TextOutputTask {

    TextView outputView;

    String timestamp;

    public TextOutputTask(TextView view) {
        outputView = view;
    }

    public abstract Runnable getTask();

    public class AppendTask implements Runnable {

        String text;

        private final String runTimestamp = timestamp;

        public AppendTask(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            // Appends only while the view's tag still equals the timestamp captured when this task
            // was created; a later start on the same view changes the tag.
            if (outputView != null && outputView.getTag().equals(runTimestamp)) {
                outputView.append(text);
                outputView.requestFocus();
            }
        }
    }

    public void start() {
        outputView.setText("");
        timestamp = System.currentTimeMillis() + "";
        outputView.setTag(timestamp);
        Runnable task = getTask();
        // NetDiagnosisTask runs on the calling thread; every other subclass runs on a new thread.
        if (this instanceof NetDiagnosisTask) {
            task.run();
        } else {
            Thread th = new Thread(task);
            th.start();
        }
    }
}
