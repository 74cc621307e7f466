/*
 * Holds one VideoFrame behind a validity flag: getFrame returns the stored frame only while valid
 * is true, reset clears the frame and sets valid, and unlock clears valid.
 */
package app.capture.frame;

import com.zego.zegoavkit2.entities.VideoFrame;

public class FrameHolder {
    private volatile VideoFrame frame = new VideoFrame();
    private boolean valid = false;

    public VideoFrame getFrame(){
        try {
            if(valid){
                return frame;
            }else{
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void reset() {
        this.frame = null;
        valid = true;
    }

    public void unlock(){
        this.valid = false;
    }
}
