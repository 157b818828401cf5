/*
 * Shows the account screen with the user name held in UserInfo, a login row and an upgrade row.
 * The login row opens a dialog whose name and password are posted through HttpUtils.requestLogin.
 * The reply code picks a toast, success also calls UserUtils.setUser, and the name label is
 * refreshed afterwards. The upgrade row starts RegisterActivity for a result unless
 * UserInfo.userTag is 2, and a RESULT_OK return updates both labels.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserAccountActivity extends Activity{

    private TextView mTVTitleText;
    private Button map_title_btn_back;
    private TextView mTVUserName;
    private RelativeLayout mLayLogin;
    private TextView mTVLogin;
    
    private RelativeLayout mLayUpdateToVip;
    private TextView mTVUpdateToVip;
    private static final int REQUEST_CODE = 1;//升级为正式用户标示
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.useraccount_frame);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.nomal_title);
        // Views are looked up first because the listeners and getDatas write to them.
        findViews();
        setListener();
        getDatas();
        
        

    }
    
    private void getDatas() {
        //检测是否已经登录
        if(UserInfo.userName!=null||"".equals(UserInfo.userName))
        {
            // Set only when the check passes; otherwise the layout's own text remains.
            mTVUserName.setText(UserInfo.userName);
        }
        
    }

    private void setListener() {
        mLayUpdateToVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 2 marks a full user, as findViews also shows. The register screen opens only
                // for other users, and it is started for a result so onActivityResult can update
                // the labels.
                if(UserInfo.userTag!=2)
                {                
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), RegisterActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        
        mLayLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        
    }


    private void findViews() {
        mTVTitleText = (TextView) findViewById(R.id.nomal_title_text);
        mTVUserName = (TextView)findViewById(R.id.tv_user_name);
        mLayLogin = (RelativeLayout)findViewById(R.id.layout_login);
        mTVLogin = (TextView)findViewById(R.id.tv_login);
        mLayUpdateToVip = (RelativeLayout)findViewById(R.id.layout_update_to_vip);
        mTVUpdateToVip = (TextView)findViewById(R.id.tv_update_to_vip);
        
        
        mTVTitleText.setText("用户设置");
        if(UserInfo.userTag==2)//正式用户
        {
            mTVUpdateToVip.setText("您已升级为正式用户");
        }
        
        map_title_btn_back = (Button) findViewById(R.id.map_title_btn_back);
        map_title_btn_back.setVisibility(View.INVISIBLE);// 隐藏返回键
        
    }
    
    /**
     * Builds the login dialog from dialog_login, and its fields are read only when 确定 is pressed.
     */
    private void login(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        // Final so the button listener can read the entered fields from this view.
        final View textEntryView = factory.inflate(R.layout.dialog_login, null);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("登录");

        builder.setView(textEntryView);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        // 点确定按钮从服务器端获取登录态
                        EditText etUserName;
                        EditText etPassword;
                        etUserName = (EditText) textEntryView
                                .findViewById(R.id.etUserName);
                        etPassword = (EditText) textEntryView
                                .findViewById(R.id.etPassWord);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
                        nameValuePairs.add(new BasicNameValuePair("uname", etUserName.getText().toString()));
                        nameValuePairs.add(new BasicNameValuePair("upassword", etPassword.getText().toString()));
                        // The request runs inside the click listener, and its reply is a code
                        // string.
                        String result = HttpUtils.requestLogin(nameValuePairs); 
                        
                        // null means no reply and gives the failure toast; 1 records the user
                        // through UserUtils, 2 means a wrong name or password, and any other value
                        // is reported as a server error.
                        if(result==null)
                        {
                            Toast.makeText(UserAccountActivity.this, "登陆失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                        
                        else if ("1".equals(result)) {
                            
                            UserUtils.setUser(UserAccountActivity.this);
                            Toast.makeText(UserAccountActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                        }else if("2".equals(result))
                        {
                            Toast.makeText(UserAccountActivity.this, "用户名密码错误", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(UserAccountActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                        // Runs for every outcome, so the label shows whatever UserInfo.userName
                        // holds after the attempt.
                        mTVUserName.setText(UserInfo.userName);
                    }
                });
        // The listener adds nothing, and pressing the button just closes the dialog.
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int whichButton) {

                    }
                });
        builder.create().show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the register screen started with REQUEST_CODE counts as an
        // upgrade; a cancelled register leaves the labels unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            mTVUserName.setText(UserInfo.userName);
            mTVUpdateToVip.setText("您已升级为正式用户");
            Toast.makeText(this, "您已升级为正式用户", Toast.LENGTH_SHORT).show();
        }
    }
}
