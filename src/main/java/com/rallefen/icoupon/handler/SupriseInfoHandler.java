/*
 * Reads SuppriseInfo records from a SAX parse, one per suprise element, keeping the current
 * element name in preTag so characters can choose the setter for its text. endElement adds each
 * completed record to the list returned by getSupriseInfos and clears preTag. Every field takes
 * the text of a single characters call, so a later chunk of the same element replaces an earlier
 * one.
 */
package com.rallefen.icoupon.handler;

import com.quavora.icoupon.domain.SuppriseInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SupriseInfoHandler extends DefaultHandler {
	private List<SuppriseInfo> supriseinfos;
	private SuppriseInfo supriseinfo;
	private String preTag;// 作用是用来记录解析时的上一个节点名称

	private static final String TAG="SupriseInfoHandler";
	public List<SuppriseInfo> getSupriseInfos(){
		return supriseinfos;
	}
	
	@Override
	public void startDocument() throws SAXException {
		supriseinfos = new ArrayList<SuppriseInfo>();
		
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if("suprise".equals(localName)){
			supriseinfo = new SuppriseInfo();
		}
		preTag = localName;//将正在解析的节点名称赋值给preTag
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		
		String data = new String(ch, start, length);
		// Element names are matched exactly and case-sensitively; any other name, including
		// suprise itself, is ignored.
		if("sid".equals(preTag)){
			supriseinfo.setSupriseID(data);
		}
		else if("type".equals(preTag)){
			supriseinfo.setSupriseType(data);
		}
		else if("message".equals(preTag)){
			supriseinfo.setSupriseMessage(data);
		}
		else if("recid".equals(preTag)){
			supriseinfo.setSupriseRecid(data);
		}
		else if("isnew".equals(preTag)){
			supriseinfo.setSupriseNew(data);
		}
		else if("logo".equals(preTag)){
			supriseinfo.setSupriseLogo(data);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The record is added only once its closing suprise tag is seen.
		if ("suprise".equals(localName) && supriseinfo != null) {
			supriseinfos.add(supriseinfo);//每解析完一个suprise，将它加入supriseinfos中
			supriseinfo = null;
		}

		preTag = null;//字段内容解析完毕，将preTag重新赋值为null，等待下一次解析赋值
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();//解析结束
	}

}
