/*
 * IQ of type SET whose child is a request element in jabber:iq:showspace with the body inserted as
 * given; a null or empty body makes the constructor throw.
 */
package app.openfire;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 * Custom IQ request carrying a body in the jabber:iq:showspace namespace.
 */
public class RequestIQ extends IQ {

    private String body = null;
    public RequestIQ(String body) {
        if (TextUtils.isEmpty(body)) {
            throw new RuntimeException("body is empty");
        }
        this.body = body;
        super.setType(Type.SET);
    }

    public String getChildElementXML() {
        return "<request xmlns=\"jabber:iq:showspace\">" +
                body + "</request>";
    }
}
