/*
 * Keeps the static UserInfo fields in step with the private "user" SharedPreferences file. getUser
 * loads the name, id and tag. If no name is stored, it calls HttpUtils.requestAnonymous. When
 * UserInfo then holds a non-empty name and id, setUser saves them; otherwise a toast is shown.
 * setUser writes the name and id and steps user_tag upward.
 */
package com.quavora.icoupon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.quavora.icoupon.domain.UserInfo;

/**
 * 函数功能:该类放的是用户相关的操作函数，一般都和SharedPreferences有关，工具型类
 * 其他说明：用户类相关操作函数
 */
public class UserUtils {
	/**
	 * 函数功能：从本地数据库获得User，没有则请求新的
	 * @param context上下文对象
	 */
	public static void getUser(final Context context){
		SharedPreferences user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		UserInfo.userName = user.getString("user_name", "");
		UserInfo.userId = user.getString("user_id", "");
		// Missing keys give empty strings and tag 0, so a first run takes the request branch
		// below.
		UserInfo.userTag = user.getInt("user_tag", 0);
		//如果没数据，则向服务器请求数据
		if(UserInfo.userName==null||"".equals(UserInfo.userName)){
			HttpUtils.requestAnonymous();
			//如果请求成功，则将userinfo存入db
			if(!"".equals(UserInfo.userName)&&!"".equals(UserInfo.userId)){
				setUser(context);
			}else{
				// Called from a worker thread, so the toast is shown on the main thread.
				new Handler(context.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, "获得匿名用户失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
	/**
	 * 函数功能：将UserInfo.userName、UserInfo.userId存入本地数据库
	 * @param context上下文对象
	 */
	public static void setUser(Context context){
		// A null or empty name writes nothing, not even the tag.
		if(UserInfo.userName!=null&&!"".equals(UserInfo.userName)){
			SharedPreferences userinfo = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			SharedPreferences.Editor user = userinfo.edit();
			user.putString("user_name", UserInfo.userName);
			user.putString("user_id", UserInfo.userId);	
			//登录成功,记录登录次数,并存入user_tag中
			if (UserInfo.userTag == 0) {
				user.putInt("user_tag", 1);
				UserInfo.userTag = 1;
			} else if (UserInfo.userTag == 1) {
				user.putInt("user_tag", 2);
				UserInfo.userTag = 2;
			}
			// commit writes synchronously, so the values are stored before setUser returns.
			user.commit();
		}
	}
}
