/*
 * Tests the five SAX handlers: parse feeds each a full XML document, and chunked calls the
 * callbacks by hand to split one element's text across two characters() calls. Each handler is
 * then reused. Its list holds only the new record afterwards, which shows startDocument resets it,
 * and the chunked text shows each handler joins an element's text before storing it.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavora.icoupon.domain.Coupon;
import com.quavora.icoupon.domain.EventInfo;
import com.quavora.icoupon.domain.ShopInfo;
import com.quavora.icoupon.domain.SuppriseInfo;
import com.quavora.icoupon.domain.Trade;
import com.rallefen.icoupon.handler.CouponInfoHandler;
import com.rallefen.icoupon.handler.EventInfoHandler;
import com.rallefen.icoupon.handler.ShopInfoHandler;
import com.rallefen.icoupon.handler.SupriseInfoHandler;
import com.rallefen.icoupon.handler.TradeInfoHandler;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** The five XML handlers: their fields, chunked text, and what lies outside a record. */
public class HandlersTest extends AppTestBase {

	private static void parse(String xml, DefaultHandler h) throws Exception {
		SAXParserFactory f = SAXParserFactory.newInstance();
		// With namespace awareness on, the parser fills localName, the name these calls also pass
		// as the second argument.
		f.setNamespaceAware(true);
		f.newSAXParser().parse(new InputSource(new StringReader(xml)), h);
	}

	/** Delivers one element's text in two characters() calls, as a parser may. */
	private static void chunked(DefaultHandler h, String tag, String a, String b) throws Exception {
		// Attributes are passed as null, so the handlers must not read them for these tags.
		h.startElement("", tag, tag, null);
		h.characters(a.toCharArray(), 0, a.length());
		h.characters(b.toCharArray(), 0, b.length());
		h.endElement("", tag, tag);
	}

	@Test
	public void shopHandler() throws Exception {
		ShopInfoHandler h = new ShopInfoHandler();
		// Newlines and spaces between tags reach characters() too and must not end up in a field.
		// The second shop has only an id.
		parse("<shops>\n <total>2</total>\n <shop>\n  <companyid>7</companyid><name>甲</name><phone>1</phone>"
				+ "<lon>114.5</lon><lat>38.0</lat><couponid>70</couponid><intro>i</intro><count>1</count>"
				+ "<matchingshopname>0</matchingshopname><issupermarket>1</issupermarket>"
				+ "<companylogo>u</companylogo><address>路1号</address>\n </shop>\n <shop><companyid>8</companyid></shop>\n</shops>", h);
		List<ShopInfo> shops = h.getShopInfos();
		assertEquals(2, shops.size());
		ShopInfo s = shops.get(0);
		assertEquals("7", s.getShopId());
		assertEquals("甲", s.getShopName());
		assertEquals("路1号", s.getShopAddress());
		assertEquals("114.5", s.getShopLon());
		assertEquals("38.0", s.getShopLat());
		assertEquals("70", s.getShopOneCoupon());
		assertEquals("1", s.getShopCouponCount());
		assertEquals("0", s.getShopMatchShopName());
		assertEquals("1", s.getShopIsSupper());
		assertEquals("u", s.getShopImageUrl());
		assertEquals("i", s.getShopInfo());
		// A field with no element stays null rather than empty.
		assertNull(shops.get(1).getShopName());

		h.startDocument();
		h.startElement("", "shop", "shop", null);
		chunked(h, "address", "中山", "路2号");
		h.endElement("", "shop", "shop");
		// The record list holds only this new shop, so startDocument cleared the two parsed above.
		// The address is the two chunks joined.
		assertEquals("中山路2号", h.getShopInfos().get(0).getShopAddress());
	}

	@Test
	public void couponHandler() throws Exception {
		CouponInfoHandler h = new CouponInfoHandler();
		parse("<coupons>\n<coupon>\n<couponid>5</couponid><intro>八折</intro><logo>l</logo><time>2012</time>"
				+ "<rule>r</rule><companyid>7</companyid><companylogo>cl</companylogo><name>甲</name>"
				+ "<lat>38</lat><lon>114</lon><phone>p</phone><address>a</address><share>s</share>"
				+ "<dis>100</dis><shopintro>si</shopintro>\n</coupon>\n</coupons>", h);
		Coupon c = h.getCouponInfos().get(0);
		assertEquals(1, h.getCouponInfos().size());
		assertEquals("5", c.getCouponId());
		assertEquals("八折", c.getCouponInfo());
		assertEquals("l", c.getCouponImageUrl());
		assertEquals("2012", c.getCouponValuableDate());
		assertEquals("r", c.getCouponRule());
		// The shop fields inside a coupon record go to a nested ShopInfo, not to the Coupon
		// itself.
		ShopInfo s = c.getCoupOfShop();
		assertEquals("7", s.getShopId());
		assertEquals("cl", s.getShopImageUrl());
		assertEquals("甲", s.getShopName());
		assertEquals("38", s.getShopLat());
		assertEquals("114", s.getShopLon());
		assertEquals("p", s.getShopPhone());
		assertEquals("a", s.getShopAddress());
		assertEquals("s", s.getShopShare());
		assertEquals("100", s.getShopDis());
		assertEquals("si", s.getShopInfo());

		h.startDocument();
		h.startElement("", "coupon", "coupon", null);
		// "A&" ends a chunk the way a parser may split text at an entity, and both parts must be
		// kept.
		chunked(h, "intro", "A&", "B八折");
		chunked(h, "rule", "满百", "减十");
		chunked(h, "address", "中山", "路");
		chunked(h, "shopintro", "老", "店");
		h.endElement("", "coupon", "coupon");
		c = h.getCouponInfos().get(0);
		assertEquals("A&B八折", c.getCouponInfo());
		assertEquals("满百减十", c.getCouponRule());
		assertEquals("中山路", c.getCoupOfShop().getShopAddress());
		assertEquals("老店", c.getCoupOfShop().getShopInfo());
	}

	@Test
	public void eventHandler() throws Exception {
		EventInfoHandler h = new EventInfoHandler();
		parse("<events>\n<event><id>3</id><name>n</name><time>t</time><lefttime>0</lefttime><logo>g</logo>"
				+ "<eventintro>x</eventintro><rule>y</rule><recomment>1</recomment></event>\n</events>", h);
		EventInfo e = h.getEventInfos().get(0);
		assertEquals("3", e.getEventId());
		assertEquals("n", e.getEventName());
		assertEquals("t", e.getEventTime());
		assertEquals("0", e.getEventLeftTime());
		assertEquals("g", e.getEventLogo());
		assertEquals("x", e.getEventIntro());
		// The rule field gets a leading newline, so "y" is stored as "\ny".
		assertEquals("\ny", e.getEventRule());
		assertEquals("1", e.getEventRec());

		h.startDocument();
		h.startElement("", "event", "event", null);
		chunked(h, "eventintro", "ab ", " cd");
		chunked(h, "rule", "x ", " y");
		h.endElement("", "event", "event");
		e = h.getEventInfos().get(0);
		// Intro chunks are trimmed and joined, "ab " + " cd" giving "abcd". Rule chunks are each
		// trimmed and each prefixed with a newline, giving "\nx\ny".
		assertEquals("abcd", e.getEventIntro());
		assertEquals("\nx\ny", e.getEventRule());
	}

	@Test
	public void supriseAndTradeHandlers() throws Exception {
		SupriseInfoHandler h = new SupriseInfoHandler();
		parse("<suprises>\n<suprise><sid>1</sid><type>event</type><message>m</message><recid>3</recid>"
				+ "<isnew>1</isnew><logo>g</logo></suprise>\n</suprises>", h);
		List<SuppriseInfo> list = h.getSupriseInfos();
		assertEquals(1, list.size());
		SuppriseInfo s = list.get(0);
		assertEquals("1", s.getSupriseID());
		assertEquals("event", s.getSupriseType());
		assertEquals("m", s.getSupriseMessage());
		assertEquals("3", s.getSupriseRecid());
		assertEquals("1", s.getSupriseNew());
		assertEquals("g", s.getSupriseLogo());

		TradeInfoHandler t = new TradeInfoHandler();
		// Trade codes stay text, so "221*" is kept as is. A trade without a logo is still a
		// record.
		parse("<trades>\n<trade><id>150</id><name>美食</name><logo>x</logo></trade>\n<trade><id>221*</id><name>商超</name></trade>\n</trades>", t);
		List<Trade> trades = t.getTradeInfos();
		assertEquals(2, trades.size());
		assertEquals("150", trades.get(0).getTradeCode());
		assertEquals("美食", trades.get(0).getTradeName());
		assertEquals("221*", trades.get(1).getTradeCode());
	}
}
