/*
 * Asks the user through a confirm dialog whether to leave the app. Confirming kills the process by
 * its own pid, ending every activity and tab at once. Cancelling only closes the dialog.
 */
package com.quavora.icoupon.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 与Activity相关的工具函数
 */
public class ActivityUtils {
	/**
	 * 函数功能：询问用户是否退出，确定则结束整个程序，而不只是当前的标签页
	 * @param activity 当前界面
	 */
	public static void appQuit(Activity activity){
		new AlertDialog.Builder(activity)
				.setMessage("确定要退出享优惠吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
