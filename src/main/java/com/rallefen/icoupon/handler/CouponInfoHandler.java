/*
 * Builds a list of Coupon objects from a SAX parse in which each coupon element is one record.
 * startDocument creates the list, and startElement opens a new record on coupon and remembers the
 * current element name in preTag. characters writes text to the field that name selects, and
 * endElement adds the finished record and clears preTag. Child elements of one coupon fill both
 * the coupon's own fields and those of the shop object reached through getCoupOfShop.
 */
package com.rallefen.icoupon.handler;

import com.quavora.icoupon.domain.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CouponInfoHandler extends DefaultHandler {
	private List<Coupon> couponinfos;
	private Coupon couponinfo;
	private String preTag;// 作用是用来记录解析时的上一个节点名称

	private static final String TAG="CouponInfoHandler";
	
	/**
	 * Null until a parse has started; afterwards it holds every coupon whose closing tag was seen,
	 * in document order.
	 */
	public List<Coupon> getCouponInfos(){
		return couponinfos;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// A new list is made for each document, so reusing the handler for a second parse does not
		// add records to a list already handed out.
		couponinfos = new ArrayList<Coupon>();
		
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if("coupon".equals(localName)){
			couponinfo = new Coupon();
		}
		// Matching uses localName, which SAX fills in only when the parser is namespace-aware;
		// with an empty localName no field would ever be set.
		preTag = localName;//将正在解析的节点名称赋值给preTag
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text outside a recognised element, such as whitespace between tags, falls through every
		// branch because preTag is then null or a container name such as coupon.
		String data = new String(ch, start, length);
		if("couponid".equals(preTag)){
			couponinfo.setCouponId(data);
		}
		else if("intro".equals(preTag)){
			if(couponinfo.getCouponInfo()==null)
				couponinfo.setCouponInfo(data);
			else
				couponinfo.setCouponInfo(couponinfo.getCouponInfo()+data);
		}
		else if("logo".equals(preTag)){
			couponinfo.setCouponImageUrl(data);
		}
		else if("time".equals(preTag)){
			couponinfo.setCouponValuableDate(data);
		}
		else if("rule".equals(preTag)){
			// characters may deliver one text node in several chunks, so intro, rule, address and
			// shopintro append instead of overwriting.
			if(couponinfo.getCouponRule()==null)
				couponinfo.setCouponRule(data);
			else
				couponinfo.setCouponRule(couponinfo.getCouponRule()+data);			
		}
		else if("companyid".equals(preTag)){
			couponinfo.getCoupOfShop().setShopId(data);
		}
		else if("companylogo".equals(preTag)){
			couponinfo.getCoupOfShop().setShopImageUrl(data);
		}
		else if("name".equals(preTag)){
			couponinfo.getCoupOfShop().setShopName(data);
		}
		else if("lat".equals(preTag)){
			couponinfo.getCoupOfShop().setShopLat(data);
		}
		else if("lon".equals(preTag)){
			couponinfo.getCoupOfShop().setShopLon(data);
		}
		else if("phone".equals(preTag)){
			couponinfo.getCoupOfShop().setShopPhone(data);
		}
		else if("address".equals(preTag)){
			if(couponinfo.getCoupOfShop().getShopAddress()==null)
				couponinfo.getCoupOfShop().setShopAddress(data);
			else
				couponinfo.getCoupOfShop().setShopAddress(couponinfo.getCoupOfShop().getShopAddress()+data);
		}
		else if("share".equals(preTag)){
			couponinfo.getCoupOfShop().setShopShare(data);
		}
		else if("dis".equals(preTag)){
			couponinfo.getCoupOfShop().setShopDis(data);
		}
		else if("shopintro".equals(preTag)){
			if(couponinfo.getCoupOfShop().getShopInfo()==null)
				couponinfo.getCoupOfShop().setShopInfo(data);
			else
				couponinfo.getCoupOfShop().setShopInfo(couponinfo.getCoupOfShop().getShopInfo()+data);
		}
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The null check keeps a closing coupon tag that has no opening one from adding null to
		// the list.
		if ("coupon".equals(localName) && couponinfo != null) {
			
				couponinfos.add(couponinfo);//每解析完一个coupon，将它加入couponinfos中
				couponinfo = null;
		}

		// Clearing here stops text after a closing child tag, such as indentation before the next
		// sibling, from being written into the field just finished.
		preTag = null;//字段内容解析完毕，将preTag重新赋值为null，等待下一次解析赋值
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();//解析结束
	}

}
