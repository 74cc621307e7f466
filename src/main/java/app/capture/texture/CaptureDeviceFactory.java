/*
 * Creates the texture capture device when the Zego SDK asks for one, and forwards texture IDs to
 * it through deliverFrame, dropping frames while no device exists.
 */
package app.capture.texture;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class CaptureDeviceFactory extends ZegoVideoCaptureFactory {
	
	private TextureCaptureDevice device;

	@Override
	public ZegoVideoCaptureDevice create(String uniqueId) {
		device = new TextureCaptureDevice();
		return device;
	}

	@Override
	public void destroy(ZegoVideoCaptureDevice captureDevice) {
		device = null;
	}

	public void deliverFrame(int textureId) {
		if (device != null) {
			device.drawFrame(textureId);
		}
	}

}
