// Stand-in for the Umeng share SDK (com.umeng.api.sns): no social share or sign-in service is rebuilt. It
// keeps the texts shared to each site and answers on the main thread: UPDATED for a new text, REPEATED
// when the same text went to the same site before.
package com.umeng.api.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.api.exp.UMSNSException;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMSnsService {
	public enum SHARE_TO { SINA, TENC, RENR }

	public enum RETURN_STATUS { UPDATED, REPEATED, FILE_TO_LARGE, NETWORK_UNAVAILABLE, SEND_TIME_EXTENDS_LIMIT }

	public interface DataSendCallbackListener {
		void onDataSendFinished(RETURN_STATUS status, SHARE_TO site);

		void onDataSendFailedWithException(UMSNSException e, SHARE_TO site);
	}

	private static final Map<SHARE_TO, Set<String>> shared = new EnumMap<>(SHARE_TO.class);

	public static void shareToSina(Context context, String text, DataSendCallbackListener listener) {
		share(SHARE_TO.SINA, text, listener);
	}

	public static void shareToTenc(Context context, String text, DataSendCallbackListener listener) {
		share(SHARE_TO.TENC, text, listener);
	}

	public static void shareToRenr(Context context, String text, DataSendCallbackListener listener) {
		share(SHARE_TO.RENR, text, listener);
	}

	private static void share(SHARE_TO site, String text, DataSendCallbackListener listener) {
		boolean isNew;
		synchronized (shared) {
			isNew = shared.computeIfAbsent(site, k -> new HashSet<>()).add(text);
		}
		RETURN_STATUS status = isNew ? RETURN_STATUS.UPDATED : RETURN_STATUS.REPEATED;
		new Handler(Looper.getMainLooper()).post(() -> listener.onDataSendFinished(status, site));
	}
}
