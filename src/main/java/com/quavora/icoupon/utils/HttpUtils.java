/*
 * Client for the coupon server. Every public request posts form pairs to the server base address
 * plus a path, then either returns the reply text or hands it to a SAX handler that builds domain
 * objects. post() yields null on an I/O failure or a non-200 status, and parse() then reports
 * false, so each list method returns null rather than an empty list. Login and register replies
 * pass through setUser, which writes the user id and name into the static UserInfo fields. Each
 * call builds and shuts down its own HttpClient, so calls share no connection state.
 */
package com.quavora.icoupon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavora.icoupon.domain.Coupon;
import com.quavora.icoupon.domain.EventInfo;
import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.domain.SuppriseInfo;
import com.quavora.icoupon.domain.Trade;
import com.quavora.icoupon.domain.UserInfo;
import com.rallefen.icoupon.handler.CouponInfoHandler;
import com.rallefen.icoupon.handler.EventInfoHandler;
import com.rallefen.icoupon.handler.ShopInfoHandler;
import com.rallefen.icoupon.handler.SupriseInfoHandler;
import com.rallefen.icoupon.handler.TradeInfoHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 函数功能：与优惠券服务器通信的工具类，每个请求以表单POST到 服务器地址/请求名
 * 其他说明：服务器地址取系统属性 icoupon.server（默认 http://127.0.0.1:8080）；
 * 连不上服务器或服务器返回错误状态时返回null
 */
public class HttpUtils {

	/**
	 * 函数功能：检查当前是否有可用的网络连接
	 */
	public static boolean CheckNetWork(Context context) {
		// False both when no network is active and when one exists but is not connected.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 函数功能：向服务器申请匿名用户，成功则写入UserInfo，失败则UserInfo不变
	 */
	public static void requestAnonymous() {
		// The reply is discarded, so a failure leaves UserInfo as it was.
		setUser(post("requestAnonymous", new ArrayList<NameValuePair>()));
	}

	/** 登录：返回"1"成功（并写入UserInfo），"2"用户名或密码错误 */
	public static String requestLogin(List<NameValuePair> pairs) {
		// Besides "1" and "2", this returns null when the server can't be reached or answers with
		// a non-200 status.
		return setUser(post("requestLogin", pairs));
	}

	/** 注册：返回"1"成功（并写入UserInfo），"2"用户名已存在 */
	public static String requestRegister(List<NameValuePair> pairs) {
		return setUser(post("requestRegister", pairs));
	}

	// 推荐商家
	public static List<ShopInfo> recshop() {
		return shops("recshop", new ArrayList<NameValuePair>());
	}

	// 活动横幅图片地址，没有活动时为"0"
	public static String requestHasEvent() {
		return post("requestHasEvent", new ArrayList<NameValuePair>());
	}

	public static String requestSaveToken(List<NameValuePair> pairs) {
		return post("requestSaveToken", pairs);
	}

	public static List<Trade> requestNearTradeList(List<NameValuePair> pairs) {
		return trades("requestNearTradeList", pairs);
	}

	public static List<ShopInfo> requestNearCoupon(List<NameValuePair> pairs) {
		return shops("requestNearCoupon", pairs);
	}

	public static List<Coupon> requestConponInfo(List<NameValuePair> pairs) {
		return coupons("requestConponInfo", pairs);
	}

	public static List<Coupon> recCouponList(List<NameValuePair> pairs) {
		return coupons("recCouponList", pairs);
	}

	// 使用优惠券，返回使用码
	public static String requestUseConpon(List<NameValuePair> pairs) {
		return post("requestUseConpon", pairs);
	}

	// 订阅优惠券："1"成功，"0"已订阅过
	public static String requestBookConpon(List<NameValuePair> pairs) {
		return post("requestBookConpon", pairs);
	}

	public static List<Coupon> requestBookCouponList(List<NameValuePair> pairs) {
		return coupons("requestBookCouponList", pairs);
	}

	public static List<ShopInfo> requestBookShopList(List<NameValuePair> pairs) {
		return shops("requestBookShopList", pairs);
	}

	public static List<SuppriseInfo> requestBookSupriseList(List<NameValuePair> pairs) {
		SupriseInfoHandler handler = new SupriseInfoHandler();
		// Same post-then-parse pattern as the private helpers below, using the surprise handler.
		return parse(post("requestBookSupriseList", pairs), handler) ? handler.getSupriseInfos() : null;
	}

	public static String requestRecordSuprise(List<NameValuePair> pairs) {
		return post("requestRecordSuprise", pairs);
	}

	public static List<Trade> requestRangeList(List<NameValuePair> pairs) {
		return trades("requestRangeList", pairs);
	}

	public static List<Trade> requestTwoTradeList(List<NameValuePair> pairs) {
		return trades("requestTwoTradeList", pairs);
	}

	public static List<ShopInfo> requestSearchShop(List<NameValuePair> pairs) {
		return shops("requestSearchShop", pairs);
	}

	public static List<ShopInfo> requestTradepShop(List<NameValuePair> pairs) {
		return shops("requestTradepShop", pairs);
	}

	// 超市所在区域的名称
	public static String requestMarketRangeList(List<NameValuePair> pairs) {
		return post("requestMarketRangeList", pairs);
	}

	public static List<Trade> requestMarketTradeList(List<NameValuePair> pairs) {
		return trades("requestMarketTradeList", pairs);
	}

	// 优惠券可使用的商家
	public static List<ShopInfo> requestShopList(List<NameValuePair> pairs) {
		return shops("requestShopList", pairs);
	}

	public static List<EventInfo> requestEventList(List<NameValuePair> pairs) {
		return events("requestEventList", pairs);
	}

	public static List<EventInfo> requestEventInfo(List<NameValuePair> pairs) {
		return events("requestEventInfo", pairs);
	}

	// 报名参加活动："1"成功
	public static String requestJoinEvent(List<NameValuePair> pairs) {
		return post("requestJoinEvent", pairs);
	}

	// 意见反馈："1"成功
	public static String requestFeedBack(List<NameValuePair> pairs) {
		return post("requestFeedBack", pairs);
	}

	/**
	 * A fresh handler per call collects the items; its list is returned only when parsing finished
	 * without an exception, otherwise null, so partial results from a malformed reply are dropped.
	 */
	private static List<ShopInfo> shops(String path, List<NameValuePair> pairs) {
		ShopInfoHandler handler = new ShopInfoHandler();
		return parse(post(path, pairs), handler) ? handler.getShopInfos() : null;
	}

	private static List<Coupon> coupons(String path, List<NameValuePair> pairs) {
		CouponInfoHandler handler = new CouponInfoHandler();
		return parse(post(path, pairs), handler) ? handler.getCouponInfos() : null;
	}

	private static List<Trade> trades(String path, List<NameValuePair> pairs) {
		TradeInfoHandler handler = new TradeInfoHandler();
		return parse(post(path, pairs), handler) ? handler.getTradeInfos() : null;
	}

	private static List<EventInfo> events(String path, List<NameValuePair> pairs) {
		EventInfoHandler handler = new EventInfoHandler();
		return parse(post(path, pairs), handler) ? handler.getEventInfos() : null;
	}

	/**
	 * 服务器以"1,用户id,用户名"答复时记下该用户并返回"1"，其他答复原样返回
	 */
	private static String setUser(String result) {
		// Example: "1,42,name" splits into "1", "42", "name", and the limit of 3 keeps any further
		// commas inside the name. A reply such as "2", or null, is returned unchanged.
		if (result != null && result.startsWith("1,")) {
			String[] user = result.split(",", 3);
			UserInfo.userId = user[1];
			UserInfo.userName = user[2];
			return "1";
		}
		return result;
	}

	/**
	 * 用SAX解析服务器返回的XML；处理器按localName取值，所以要打开命名空间支持
	 */
	private static boolean parse(String xml, DefaultHandler handler) {
		// Null marks a failed request, so it counts as a parse failure and the handler is never
		// called.
		if (xml == null) {
			return false;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 以UTF-8表单POST到 服务器地址/path，返回应答正文；连不上或状态不是200时返回null
	 */
	private static String post(String path, List<NameValuePair> pairs) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// The base address is read on every call, so changing the icoupon.server system
			// property redirects later requests at once; AccountTest points it at a closed port
			// this way.
			HttpPost post = new HttpPost(System.getProperty("icoupon.server",
					"http://127.0.0.1:8080") + "/" + path);
			// Pairs are form-encoded in UTF-8 so Chinese names and passwords reach the server
			// intact.
			post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			// Any other status, e.g. 404 or 500, gives null, the same as a connection failure.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every path, the early null return included, so each call releases its
			// connections.
			client.getConnectionManager().shutdown();
		}
	}
}
