/*
 * Turns a SAX parse of trade elements into a list of Trade objects, each with a code from id and a
 * name from name. startDocument creates the list, startElement opens a record on trade and tracks
 * the current element in preTag, characters fills the record, and endElement adds it and clears
 * preTag.
 */
package com.rallefen.icoupon.handler;

import com.quavora.icoupon.domain.Trade;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TradeInfoHandler extends DefaultHandler {
	private List<Trade> tradeinfos;
	private Trade tradeinfo;
	private String preTag;// 作用是用来记录解析时的上一个节点名称

	private static final String TAG="TradeInfoHandler";
	
	public List<Trade> getTradeInfos(){
		return tradeinfos;
	}
	
	@Override
	public void startDocument() throws SAXException {
		tradeinfos = new ArrayList<Trade>();
		
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if("trade".equals(localName)){
			tradeinfo = new Trade();
		}
		preTag = localName;//将正在解析的节点名称赋值给preTag
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		
		String data = new String(ch, start, length);
		// Each characters call overwrites the field, so only the last chunk of an id or name
		// remains.
		if("id".equals(preTag)){
			tradeinfo.setTradeCode(data);
		}
		else if("name".equals(preTag)){
			tradeinfo.setTradeName(data);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("trade".equals(localName) && tradeinfo != null) {
			tradeinfos.add(tradeinfo);//每解析完一个trade，将它加入tradeinfos中
			tradeinfo = null;
		}

		// Clearing preTag keeps the text between elements out of the fields.
		preTag = null;//字段内容解析完毕，将preTag重新赋值为null，等待下一次解析赋值
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();//解析结束
	}

}
