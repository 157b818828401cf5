/*
 * Shows one settings sub-page, chosen by an integer code in the launching Intent. onCreate sets up
 * a custom title bar, and findViews binds the shared views. getContent then sets the title and
 * calls one page builder. Each builder inflates its layout into layoutContent and appends it to
 * the container layout. The feedback page posts the user id, the text and the contact field
 * through HttpUtils, and closes the screen only when the reply is "1".
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingItemMessageActivity extends Activity {
	
	private TextView mTVTitleText;
	//设置界面输入内容
	private EditText mETFeedBackContent;
	
	//设置界面输入邮箱
	private EditText mETFeedBackEmail;
	
	/**
	 * Container that every page builder appends its inflated content to. It stays null until
	 * findViews runs.
	 */
	private LinearLayout layout;
	private Button map_title_btn_back;
	
	private LayoutInflater inflater;
	/**
	 * Holds the page inflated most recently. Each builder overwrites it before adding it to
	 * layout.
	 */
	private LinearLayout layoutContent;
	/**
	 * Page code read from the Intent and matched against the SettingActivity constants.
	 */
	private int ACTIVITY_CODE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and setFeatureInt after it,
		// so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setting_item_message_frame);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.nomal_title);
		// findViews must run before getContent, because the builders use layout, inflater and
		// mTVTitleText, which are null until it runs.
		this.findViews();
		this.getContent();
	}
	
	private void getContent() {
		Intent intent = getIntent();
		// A missing extra falls back to the help page. Codes outside HELP to MORE leave the title
		// and the content area as they are.
		ACTIVITY_CODE = intent.getIntExtra("ACTIVITY_CODE", SettingActivity.HELP);
		switch (ACTIVITY_CODE) {
		case SettingActivity.HELP:
			mTVTitleText.setText("帮助信息");
			showHelp();
			break;
		case SettingActivity.DISCLAIMER:
			mTVTitleText.setText("免责声明");
			showDisclatmer();
			break;
		case SettingActivity.FEEDBACK:
			mTVTitleText.setText("意见反馈");
			showFeedBack();
			break;
		case SettingActivity.ABOUT_US:
			mTVTitleText.setText("关于我们");
			showAboutUsMessage();
			break;
		case SettingActivity.MORE:
			mTVTitleText.setText("更多应用");
			showMore();
			break;
		default:
			break;
		}
	}
	
	private void showMore() {
		
	}

	// 显示‘帮助’
	private void showHelp() {
		// With no parent given, the layout's own root layout attributes are dropped, and addView
		// later applies the container's default parameters instead.
		layoutContent = (LinearLayout) inflater.inflate(R.layout.setting_message_help, null);
		TextView helpMessage = (TextView) layoutContent.findViewById(R.id.setting_message_help_content);
		
		String message = "<h1>1、享优惠提供哪些服务？</h1>"+
						"\t享优惠根据您所处的位置自动推荐周边海量优惠信息，包括折扣券、现金券、优惠活动等。" +
						"<br><h1>2、如何领取优惠券？</h1>"+
						"\t您可以在“附近”“搜索”“推荐”界面查看优惠券" +
						"<br>"+
						"\t1>在附近界面，系统会根据您当前的位置信息，为您推荐各种类型的优惠券信息，"+
						"点击感兴趣的优惠券，进入产品详情页面，即可选择使用该优惠券或订阅该优惠券，"+
						"订阅的优惠券将显示在您的“订阅”里面。" +
						"<br>"+
						"\t2>在搜索界面，选择感兴趣的分类，或再输入框输入查询关键词，"+
						"系统会为您筛选出优惠券信息，点击感兴趣的优惠券，"+
						"进入产品详情页面，即可选择使用该优惠券或订阅该优惠券，"+
						"订阅的优惠券将显示在您的“订阅”里面。" +
						"<br>"+
						"\t3>在推荐界面，系统会自动推荐一部分各种类型的品牌优惠券商家信息，"+
						"点击感兴趣的品牌商家，进入该品牌商家的优惠券列表页面，"+
						"点击感兴趣的优惠券，进入产品详情页面，即可选择使用该优惠券或订阅该优惠券，"+
						"订阅的优惠券将显示在您的“订阅”里面。" +
						"<br><h1>3、如何查看订阅的优惠券信息？</h1>"+
						"\t您可以在“订阅”界面下查看您所订阅的品牌商家、优惠券、及其所有官方为您推荐的一系列的活动。" +
						"<br><h1>4、如何查看其他地方的优惠？</h1>"+
						"\t您可以通过“设置”界面下的城市切换功能，或“推荐”界面右上角的城市切换功能，"+
						"来切换到您所关注的城事，通过“搜索”功能，来查找您感兴趣的优惠券。" +
						"<br><h1>5、手机定位中出现的问题？</h1>"+
						"\t本产品提供了GPS定位方式，由于android每种机型的配置都不同，"+
						"导致了部分手机的定位方式有所差异，需要注意以下几点:"+
						"<br>"+
						"\t1>GPS不建议在室内使用"+
						"<br>"+
						"\t2>使用GPS定位时，如果开着WIFI，定位失败，请将WIFI关掉，再次尝试。"+
						"<br>"+
						"\t3>如果定位失败，请查看您的手机网络是否断开，请稍后再试。"+
						"如果继续失败，请于“设置”界面的意见反馈中反馈您所遇到信息，"+
						"我们将尽快与您联系解决。" +
						"<br><h1>6、如何对商家列表排序？</h1>"+
						"\t1>在附近界面下页面上方，您可以通过下拉列表来选择调整距离筛选，和产品一级行业类别筛选来选择适合您的排序规则，"+
						"方便您更快的寻找到适合您的优惠信息。"+
						"<br>"+
						"\t2>在搜索界面下个行业优惠券，您可以通过页面上方下拉列表来选择调整区域筛选，和产品二级行业类别筛选来选择适合您的排序规则，"+
						"方便您更快的寻找到适合您的优惠信息。" +
						"<br><h1>7、享优惠手机版收费吗？</h1>"+	
						"\t享优惠提供的服务是完全免费的，访问时产生的GPRS流量费用由运营商收取。"+
						"<br><h1>8、GRPS流量费用如何收取？</h1>"+
						"\t根据地区不同，流量包月费用也有所不同，建议您选择流量包月的形式。"+
						"详情您可拨打10086(移动)或10010(联通)咨询。"+
						"<br><h1>9、享优惠手机软件版和手机16楼网有什么区别？</h1>"+
						"\t客户端版本除了具备wap版本的所有功能外，并结合各手机型号的特点，"+	
						"提供GPS定位查找、签到等功能，界面也更加美观和易操作。"+"<br>";
		
		// Html.fromHtml turns the h1 tags into headings and br into line breaks. The other pages
		// set plain text, so this one's formatting comes only from these tags.
		helpMessage.setText(Html.fromHtml(message));
		layout.addView(layoutContent);
	}

	// 显示‘意见反馈’
	private void showFeedBack() {
		layoutContent = (LinearLayout) inflater.inflate(R.layout.setting_message_feedback, null);
		mETFeedBackContent = (EditText) layoutContent.findViewById(R.id.setting_message_feedback_content);
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		mETFeedBackEmail = (EditText) layoutContent.findViewById(R.id.setting_message_feedback_email);
		final Button mBtnSubmit = (Button) layoutContent.findViewById(R.id.setting_message_feedback_submit);
		mETFeedBackContent.clearFocus();
		layout.addView(layoutContent);
		// The listener reads both fields when the button is clicked, not when the page is built,
		// so it sends whatever the user has typed by then.
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only content count as empty. For example, "   " shows
				// this prompt and sends no request.
				if(mETFeedBackContent.getText().toString().trim().equals("")||mETFeedBackContent.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), "请输入您宝贵的意见!", Toast.LENGTH_SHORT).show();
				}else{
					String BackEmail = mETFeedBackEmail.getText().toString();
					String BackContent = mETFeedBackContent.getText().toString();
					// http请求用户意见反馈
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					Log.e("uid", UserInfo.userId);
					Log.e("content", BackContent);
					Log.e("connect", BackEmail);
					// Sends three form fields: uid, content and connect. The email field's text
					// goes under "connect" and is not trimmed.
					nameValuePairs.add(new BasicNameValuePair("uid",UserInfo.userId));
					nameValuePairs.add(new BasicNameValuePair("content",BackContent));
					nameValuePairs.add(new BasicNameValuePair("connect",BackEmail));
					// The reply comes back as a string. Null and any value other than "1" (for
					// example "0" or "") both show the busy message.
					String result = HttpUtils.requestFeedBack(nameValuePairs);
					if (result == null) {
						Toast.makeText(getApplicationContext(), "服务器忙, 请稍后再试。", Toast.LENGTH_SHORT).show();
					}else{
						if ("1".equals(result)) {
							Toast.makeText(getApplicationContext(), "意见提交成功, 十分感谢您的参与！", Toast.LENGTH_SHORT).show();
							// The screen closes only on success, so after a failed send the typed
							// text stays in place and the user can submit again.
							finish();
						}else{
							Toast.makeText(getApplicationContext(), "服务器忙, 请稍后再试。", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			}
		});
		
	}

	// 显示‘免责声明’
	private void showDisclatmer() {
		
		layoutContent = (LinearLayout) inflater.inflate(R.layout.setting_message_disclatmer, null);
		TextView mTVDisclatmerMessage = (TextView) layoutContent.findViewById(R.id.setting_message_disclatmer_content);
		
		String str = "免责声明：\n\n"+
		"\t使用[享优惠]手机客户端服务的用户请仔细阅读本声明，无论您以何种方式使用本软件的服务，在使用服务之前，您必须阅读、同意并接受本声明中所含的所有条款和条件。您使用服务的行为，无论您采用何种方式以及您是否已经成为[享优惠]的注册用户，都将被视为您已经阅读、同意并接受本声明。\n\n"+
		"\t[享优惠]对于任何包含于、经由、链接、下载或从任何与本软件有关服务（以下简称[服务]）所获得的信息、内容或广告（以下简称[资料]），不声明或保证其真实性或可靠性。您于此接受并承认信赖任何[资料]所发生的风险都应自行承担。[享优惠]有权但无此义务，改善或更正在[服务]或[资料]任何部分的错误或疏忽；对于因[服务]、[资料]所生的任何直接、间接、附带的或因此而导致的衍生性损失概不负责。\n\n"+
		"\t[享优惠]所收集的部分公开资料来源于因特网，因此，对于有损其所有人利益的内容，请及时告之，[享优惠]将妥善处理。\n";
		
		
		// Plain setText keeps the \n and \t characters as written. In the help page's HTML path
		// they are not used for layout.
		mTVDisclatmerMessage.setText(str);
		layout.addView(layoutContent);
	}

	// 显示‘关于我们’
	private void showAboutUsMessage() {
		
		layoutContent = (LinearLayout) inflater.inflate(R.layout.setting_message_aboutus, null);
		TextView mTVShowMessage = (TextView) layoutContent.findViewById(R.id.tv_setting_item_aboutus_content);
		
		String message = "\t【享优惠】是一款致力于为消费者提供本地的餐饮、休闲、娱乐、购物等生活服务的平台，基于LBS手机定位系统，以及自身拥有的庞大的商户信息数据库，为消费者随时随地查询分享精准的本地化生活信息，我们的目标：发现它，随时随地使用它，优惠就在您身边！" + "\n\n" ;
		
		mTVShowMessage.setText(message);
		layout.addView(layoutContent);
	}

	private void findViews() {
		layout = (LinearLayout)findViewById(R.id.layout_setting_message);
		mTVTitleText = (TextView) findViewById(R.id.nomal_title_text);
		inflater = LayoutInflater.from(this);
		map_title_btn_back = (Button) findViewById(R.id.map_title_btn_back);
		// INVISIBLE hides the back button but keeps its space in the title bar, so the title stays
		// where it would be with the button shown.
		map_title_btn_back.setVisibility(View.INVISIBLE);
	}
}
