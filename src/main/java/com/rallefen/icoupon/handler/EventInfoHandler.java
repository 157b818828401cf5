/*
 * Collects EventInfo records from a SAX parse, one per event element. preTag holds the name of the
 * element being read, characters routes its text to a setter, and endElement stores the record and
 * resets preTag. Each callback also writes a line to the Android log, including the raw text of
 * every characters call.
 */
package com.rallefen.icoupon.handler;

import android.util.Log;

import com.quavora.icoupon.domain.EventInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EventInfoHandler extends DefaultHandler {
	private List<EventInfo> eventinfos;
	private EventInfo eventinfo;
	private String preTag;// 作用是用来记录解析时的上一个节点名称

	private static final String TAG="EventInfoHandler";
	public List<EventInfo> getEventInfos(){
		return eventinfos;
	}
	
	@Override
	public void startDocument() throws SAXException {
		eventinfos = new ArrayList<EventInfo>();
		Log.i(TAG, "开始解析...");
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if("event".equals(localName)){
			eventinfo = new EventInfo();
		}
		preTag = localName;//将正在解析的节点名称赋值给preTag
		Log.i(TAG, "解析元素："+localName);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		
		String data = new String(ch, start, length);
		if("id".equals(preTag)){
			eventinfo.setEventId(data);
		}
		else if("name".equals(preTag)){
			eventinfo.setEventName(data);
		}
		else if("time".equals(preTag)){
			eventinfo.setEventTime(data);
		}
		else if("lefttime".equals(preTag)){
			eventinfo.setEventLeftTime(data);
		}
		else if("logo".equals(preTag)){
			eventinfo.setEventLogo(data);
		}
		
		else if("eventintro".equals(preTag)){
			// Intro chunks are trimmed and joined with nothing between them, so spaces at chunk
			// edges are lost.
			if(eventinfo.getEventIntro()==null)
				eventinfo.setEventIntro(data.trim());
			else
				eventinfo.setEventIntro(eventinfo.getEventIntro()+data.trim());
		}
		else if("rule".equals(preTag)){
			// Every rule chunk is trimmed and given a leading newline, the first one too; chunks
			// "a " and "b" give "\na\nb".
			if(eventinfo.getEventRule()==null)
				eventinfo.setEventRule("\n"+(data.trim()));
			else
				eventinfo.setEventRule(eventinfo.getEventRule()+"\n"+(data.trim()));
		}
		else if("recomment".equals(preTag)){
			eventinfo.setEventRec(data);
		}
		
		// The log tag is the current element name, so text is logged under the element it belongs
		// to.
		Log.i(preTag, "解析内容："+new String(ch, start, length));
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Records reach the list only when their closing event tag is seen, so an unclosed last
		// event is not returned.
		if ("event".equals(localName) && eventinfo != null) {
			 eventinfos.add(eventinfo);//每解析完一个event，将它加入eventinfos中
			 eventinfo = null;
		}

		preTag = null;//字段内容解析完毕，将preTag重新赋值为null，等待下一次解析赋值
		Log.i(TAG, localName+"解析完毕");
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();//解析结束
		Log.i(TAG, "文档解析完毕");
	}

}
