/*
 * Chat message packet whose XML is built by hand. The id and sender come from the user logged in
 * when the packet was constructed, and the sender resource adds the app version and the current
 * time in milliseconds.
 */
package app.openfire;

import android.text.TextUtils;

import com.alsania.domain.AppSettings;
import com.alsania.domain.UserInfo;
import com.alsania.utils.AppPreferences;

import org.jivesoftware.smack.packet.Packet;

public class ShowMessagePacket extends Packet {
	private final String body;
	private final UserInfo user;
	
	public ShowMessagePacket(String body) {
		if (TextUtils.isEmpty(body)) {
			throw new RuntimeException("body is empty");
		}
		// Read once here, so toXML uses this snapshot even if the login changes later.
		this.user = AppPreferences.getCurrentLoginInfo();
		this.body = body;
	}
	 
	@Override
	public String toXML() {
		 
		StringBuffer buffer = new StringBuffer();
		buffer.append("<message  type=\"chat\" to=\"im0@chat.example\" id=\"im"+user.getUserId()+"\" from=\"im"+user.getUserId()+"@chat.example/showspace_A_"+ AppSettings.getInstance().getVersionName()+"_1_"+System.currentTimeMillis()+"\"><body>")
			  .append(body)
			  .append("</body></message>");
		return buffer.toString();
	}
	 

}
