/*
 * Carries one event as a serializable bean: id, name, logo, time, rule, intro, left time and
 * eventRec, each a plain string with a getter, setter and a slot in toString. There is only the
 * implicit no-argument constructor, so each field starts null and is filled through the setters.
 */
package com.quavora.icoupon.domain;

import java.io.Serializable;

/**
 * 活动信息的实体类
 *
 */
public class EventInfo implements Serializable{
	/**
	 * This id is checked when a serialized EventInfo is read back, so changing it stops earlier
	 * data from loading.
	 */
	private static final long serialVersionUID = 1L;
	private String eventId;
	private String eventName;
	private String eventLogo;
	private String eventTime;
	/**
	 * The explicit null equals the default value, so eventRule starts out exactly like the fields
	 * without an initializer.
	 */
	private String eventRule = null;
	private String eventIntro;
	private String eventLeftTime;
	private String eventRec;
	
	public String getEventIntro() {
		return eventIntro;
	}
	public void setEventIntro(String eventIntro) {
		this.eventIntro = eventIntro;
	}
	public String getEventLeftTime() {
		return eventLeftTime;
	}
	public void setEventLeftTime(String eventLeftTime) {
		this.eventLeftTime = eventLeftTime;
	}
	public String getEventRec() {
		return eventRec;
	}
	public void setEventRec(String eventRec) {
		this.eventRec = eventRec;
	}
	@Override
	public String toString() {
		// Fields are printed in alphabetical order, not declaration order, and unset fields appear
		// as "null".
		return "EventInfo [eventId=" + eventId + ", eventIntro=" + eventIntro
				+ ", eventLeftTime=" + eventLeftTime + ", eventLogo="
				+ eventLogo + ", eventName=" + eventName + ", eventRec="
				+ eventRec + ", eventRule=" + eventRule + ", eventTime="
				+ eventTime + "]";
	}
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getEventLogo() {
		return eventLogo;
	}
	public void setEventLogo(String eventLogo) {
		this.eventLogo = eventLogo;
	}
	public String getEventTime() {
		return eventTime;
	}
	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}
	public String getEventRule() {
		return eventRule;
	}
	public void setEventRule(String eventRule) {
		this.eventRule = eventRule;
	}
	
}
