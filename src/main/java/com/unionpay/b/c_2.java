/*
 * Handler callback that forwards three message codes to the held b_2: 4000 cancels any pending
 * message 4 on a.i and hands over the Bundle, 4 logs a timeout and reports ERROR_TIMEOUT for arg1,
 * and 1 cancels message 4 and reports the String error.
 */
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPSEInfoResp;
import com.unionpay.utils.j_2;

final class c_2 implements Handler.Callback {
	final b_2 a;

	c_2(b_2 h) {
		a = h;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 4000:
			a.i.removeMessages(4);
			b_2.access$1500(a, (Bundle) msg.obj);
			break;
		case 4:
			j_2.b("uppay", "timeout");
			int id = msg.arg1;
			b_2.access$1400(a, id,
					UPSEInfoResp.ERROR_TIMEOUT);
			b_2.access$1700(a);
			break;
		case 1:
			a.i.removeMessages(4);
			j_2.b("uppay", "msg error");
			b_2.access$1400(a, msg.arg1, (String) msg.obj);
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

}
