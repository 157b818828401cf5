/*
 * Builds a list of ShopInfo records from a SAX parse, one per shop element. startElement opens a
 * record on shop and stores the element name in preTag, characters stores text under that name,
 * and endElement appends the record and clears preTag. Only address adds to what is already stored
 * across several characters calls; every other field keeps the last chunk delivered.
 */
package com.rallefen.icoupon.handler;

import android.util.Log;

import com.quavora.icoupon.domain.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShopInfoHandler extends DefaultHandler {
	private List<ShopInfo> shopinfos;
	private ShopInfo shopinfo;
	private String preTag;// 作用是用来记录解析时的上一个节点名称

	private static final String TAG="ShopInfoHandler";
	public List<ShopInfo> getShopInfos(){
		return shopinfos;
	}
	
	@Override
	public void startDocument() throws SAXException {
		shopinfos = new ArrayList<ShopInfo>();
		
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if("shop".equals(localName)){
			shopinfo = new ShopInfo();
		}
		preTag = localName;//将正在解析的节点名称赋值给preTag
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String data = new String(ch, start, length);
		if("companyid".equals(preTag)){
			shopinfo.setShopId(data);
		}
		else if("companylogo".equals(preTag)){
			shopinfo.setShopImageUrl(data);
		}
		else if("name".equals(preTag)){
			shopinfo.setShopName(data);
		}
		else if("phone".equals(preTag)){
			shopinfo.setShopPhone(data);
		}
		else if("address".equals(preTag)){
			// One address may arrive in several characters calls, so later chunks are added to the
			// stored text; the error-level log lines show which branch ran, 1 for appending and 0
			// for the first chunk.
			if(shopinfo.getShopAddress()!=null){
				Log.e("shopinfo.getShopAddress()","1");
				shopinfo.setShopAddress(shopinfo.getShopAddress()+data);
			}
			else{
				Log.e("shopinfo.getShopAddress()","0");
				shopinfo.setShopAddress(data);
			}
		}
		else if("lon".equals(preTag)){
			shopinfo.setShopLon(data);
		}
		else if("lat".equals(preTag)){
			shopinfo.setShopLat(data);
		}
		else if("couponid".equals(preTag)){
			// The couponid of a shop is kept as its single coupon, not as the shop's own id.
			shopinfo.setShopOneCoupon(data);
		}
		else if("intro".equals(preTag)){
			shopinfo.setShopInfo(data);
		}
		else if("count".equals(preTag)){
			shopinfo.setShopCouponCount(data);
		}
		else if("matchingshopname".equals(preTag)){
			shopinfo.setShopMatchShopName(data);
		}
		else if("issupermarket".equals(preTag)){
			shopinfo.setShopIsSupper(data);
		}
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("shop".equals(localName) && shopinfo != null) {
			// Records are appended in document order, so the list follows the order of shop
			// elements.
			shopinfos.add(shopinfo);//每解析完一个shop，将它加入shopinfos中
			shopinfo = null;
		}

		// Resetting preTag makes whitespace after a closing child tag match no branch.
		preTag = null;//字段内容解析完毕，将preTag重新赋值为null，等待下一次解析赋值
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();//解析结束
	}

}
