/*
 * Holds no state; the only constructor ignores its Context argument.
 */
package com.lorrono.akc.patient;

import android.content.Context;

public class NetUtil {

	public NetUtil(Context context) {
	}

}
