/*
 * Registration form that checks the entered name and the two password fields, then posts them with
 * the current user's uid and uname through HttpUtils.requestRegister. On a "1" reply it saves the
 * user with UserUtils.setUser and finishes with RESULT_OK. Every other outcome leaves the screen
 * open with a message.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity {
	private Button mBtnRegist, mBtnCancel;
	private EditText mETUserName, mETUserPassworld, mETUserConfirmPassworld;
	private String mSUserName = null;
	private String mSUserPass = null;

	private String mSConfirmPass = null;
	private TextView mTVTitleText;
	private TextView mTVRegistResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView. The custom title layout is applied afterwards with
		// setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.nomal_title);
		findViews();
		setListener();
	}


	private void setListener() {

		// 注册按钮监听器
		mBtnRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only a successful registration returns RESULT_OK with the launching intent.
				// Cancel finishes without setting a result, so the caller receives
				// RESULT_CANCELED.
				if (registUser()) {
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		// 取消按钮监听器
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void findViews() {
		mTVTitleText = (TextView) findViewById(R.id.nomal_title_text);

		mTVRegistResult = (TextView) findViewById(R.id.tv_regist_result);

		mETUserName = (EditText) findViewById(R.id.et_regist_username);

		mETUserPassworld = (EditText) findViewById(R.id.et_regist_password);
		mETUserConfirmPassworld = (EditText) findViewById(R.id.et_regist_confirm);
		mBtnRegist = (Button) findViewById(R.id.btn_regist_ok);
		mBtnCancel = (Button) findViewById(R.id.btn_regist_cancel);

		mTVTitleText.setText("注册");
		mTVRegistResult.setTextColor(Color.RED);
	}

	/**
	 * Returns true only when the server replies "1". Each validation failure writes a red message
	 * into mTVRegistResult and clears both password fields but keeps the name.
	 */
	private boolean registUser() {
		boolean regist = false;
		// The name is trimmed, but the passwords are compared as typed, so spaces count as
		// password characters.
		mSUserName = mETUserName.getText().toString().trim();
		mSUserPass = mETUserPassworld.getText().toString();
		mSConfirmPass = mETUserConfirmPassworld.getText().toString();

		if (mSUserName == null || "".equals(mSUserName)) {
			mTVRegistResult.setText("用户名不能为空！");
			mETUserPassworld.setText("");
			mETUserConfirmPassworld.setText("");

		} else {

			if (mSUserPass == null || "".equals(mSUserPass) || mSConfirmPass == null
					|| "".equals(mSConfirmPass)) {
				mTVRegistResult.setText("密码不能为空！");
				mETUserPassworld.setText("");
				mETUserConfirmPassworld.setText("");

			} else {
				// 检测两次输入的密码是否一致
				if (!(mSUserPass.equals(mSConfirmPass))) {
					mTVRegistResult.setText("密码不一致！");
					mETUserPassworld.setText("");
					mETUserConfirmPassworld.setText("");

				} else {
					// Sends the current uid and uname along with the new regname and password. The
					// request is made on the UI thread, inside the click handler.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs
							.add(new BasicNameValuePair("uid", UserInfo.userId));
					nameValuePairs.add(new BasicNameValuePair("uname",
							UserInfo.userName));
					nameValuePairs.add(new BasicNameValuePair("regname",
							mSUserName));
					nameValuePairs.add(new BasicNameValuePair("password",
							mSUserPass));
					String result = HttpUtils.requestRegister(nameValuePairs);

					//服务器出错
					if (result == null) {
						Toast.makeText(this, "注册失败，请稍后再试",
								Toast.LENGTH_SHORT).show();

					} else {
						if ("1".equals(result)) {
							UserUtils.setUser(this);
							regist = true;
						}

						else {
							if ("2".equals(result))

								Toast.makeText(this,
										"用户名重复",
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(this,
										"系统错误",
										Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
		return regist;

	}


}
