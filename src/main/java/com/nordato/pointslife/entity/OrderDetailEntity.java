/*
 * Holds the full detail of one order. This covers a result status and message, buyer and seller
 * ids, amounts kept as text, payment and consumption codes, times, quantity and unit, contact and
 * location data, display fields, and a list of remark entries. Each member is a plain field
 * reached through getters and setters. The exceptions are is_appeal, which only has a getter, and
 * toString, which joins part of the fields into one line. Int fields read 0 and object fields read
 * null until set.
 */
package com.nordato.pointslife.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every field reachable from an instance must be serializable as well when it is
 * written. That includes the list implementation passed to setOrder_remark and its elements.
 */
public class OrderDetailEntity implements Serializable {
	/**
	 * status and msg live beside order_status and status_name. The class never keeps these four in
	 * step, so each must be set on its own.
	 */
	private int status;
	private String msg;
	private int order_id;
	private int feed_id;
	private int buyer_uid;
	private int seller_uid;
	/**
	 * total is an int while the money fields below are strings. A total of 0 can mean either zero
	 * or never set.
	 */
	private int total;
	private String balance_money;
	private String three_account_money;
	private String pay_type;
	private int pay_way;
	private int consume_type;
	/**
	 * ctime and mtime are stored as raw text, with no parsing or format check.
	 */
	private String ctime;
	private String mtime;
	private String remark;

	/**
	 * The mode_type, type and demand_id accessors come before their field declarations further
	 * down, which Java allows.
	 */
	public int getMode_type() {
		return mode_type;
	}

	public void setMode_type(int mode_type) {
		this.mode_type = mode_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDemand_id() {
		return demand_id;
	}

	public void setDemand_id(int demand_id) {
		this.demand_id = demand_id;
	}

	private String start_time;
	private String end_time;
	private int count;
	private String unit;
	private String serial_number;
	private int fund_id;
	private String order_number;
	private String title;
	private String feed_content;
	private String link_man;
	private String phone;
	private String content;
	/**
	 * Coordinates here are strings, whereas ServiceDraftEntity keeps them as doubles. Moving a
	 * value between the two needs Double.parseDouble or String.valueOf.
	 */
	private String latitude;
	private String longitude;
	private String address;
	private String uname;
	private String avatar_small;
	private String status_name;
	private int seller_remark_count;

	/**
	 * is_appeal is a String and is only readable through getIs_appeal.
	 */
	private String is_appeal;
	private int mode_type;

	private int type;
	private int demand_id;
	private int comment_id;

	/**
	 * No method in this class assigns is_appeal, so through this class's own methods it always
	 * reads null.
	 */
	public String getIs_appeal() {
		return is_appeal;
	}

	/**
	 * The explicit 0 matches the int default, so an order whose flag was never set reads the same
	 * as one set to 0.
	 */
	private int is_comment = 0;

	/**
	 * Null until setOrder_remark runs. The getter hands back that same list, so a caller's edits
	 * to it show up in this object.
	 */
	private List<orderRemark> order_remark;

	/**
	 * price and price_title are set to null explicitly, which is the same as their default.
	 */
	private String price = null;

	private String price_title = null;

	public int getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(int is_comment) {
		this.is_comment = is_comment;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_title() {
		return price_title;
	}

	public void setPrice_title(String price_title) {
		this.price_title = price_title;
	}

	/**
	 * This is a non-static inner class, so each remark keeps a reference to an enclosing
	 * OrderDetailEntity and is created through outer.new orderRemark(). Java serialization of a
	 * remark also writes that enclosing order.
	 */
	public class orderRemark implements Serializable {
		private int id;
		private int order_id;
		private int seller_uid;
		private int buyer_uid;
		private String seller_uname;
		private String buyer_uname;
		private String remark;
		/**
		 * remark_type is an int code whose values are not defined in this class, and it reads 0
		 * when unset.
		 */
		private int remark_type;
		private String ctime;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getOrder_id() {
			return order_id;
		}

		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}

		public int getSeller_uid() {
			return seller_uid;
		}

		public void setSeller_uid(int seller_uid) {
			this.seller_uid = seller_uid;
		}

		public int getBuyer_uid() {
			return buyer_uid;
		}

		public void setBuyer_uid(int buyer_uid) {
			this.buyer_uid = buyer_uid;
		}

		public String getSeller_uname() {
			return seller_uname;
		}

		public void setSeller_uname(String seller_uname) {
			this.seller_uname = seller_uname;
		}

		public String getBuyer_uname() {
			return buyer_uname;
		}

		public void setBuyer_uname(String buyer_uname) {
			this.buyer_uname = buyer_uname;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public int getRemark_type() {
			return remark_type;
		}

		public void setRemark_type(int remark_type) {
			this.remark_type = remark_type;
		}

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(int feed_id) {
		this.feed_id = feed_id;
	}

	public int getBuyer_uid() {
		return buyer_uid;
	}

	public void setBuyer_uid(int buyer_uid) {
		this.buyer_uid = buyer_uid;
	}

	public int getSeller_uid() {
		return seller_uid;
	}

	public void setSeller_uid(int seller_uid) {
		this.seller_uid = seller_uid;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getBalance_money() {
		return balance_money;
	}

	public void setBalance_money(String balance_money) {
		this.balance_money = balance_money;
	}

	public String getThree_account_money() {
		return three_account_money;
	}

	public void setThree_account_money(String three_account_money) {
		this.three_account_money = three_account_money;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public int getPay_way() {
		return pay_way;
	}

	public void setPay_way(int pay_way) {
		this.pay_way = pay_way;
	}

	public int getConsume_type() {
		return consume_type;
	}

	public void setConsume_type(int consume_type) {
		this.consume_type = consume_type;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSerial_number() {
		return serial_number;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

	public int getFund_id() {
		return fund_id;
	}

	public void setFund_id(int fund_id) {
		this.fund_id = fund_id;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFeed_content() {
		return feed_content;
	}

	public void setFeed_content(String feed_content) {
		this.feed_content = feed_content;
	}

	public String getLink_man() {
		return link_man;
	}

	public void setLink_man(String link_man) {
		this.link_man = link_man;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getAvatar_small() {
		return avatar_small;
	}

	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	/**
	 * order_status is declared here, away from the other fields, and is distinct from status and
	 * status_name. toString prints it last.
	 */
	private int order_status;

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public int getSeller_remark_count() {
		return seller_remark_count;
	}

	public void setSeller_remark_count(int seller_remark_count) {
		this.seller_remark_count = seller_remark_count;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	/**
	 * Returns the stored list reference, not a copy.
	 */
	public List<orderRemark> getOrder_remark() {
		return order_remark;
	}

	public void setOrder_remark(List<orderRemark> order_remark) {
		this.order_remark = order_remark;
	}

	/**
	 * The output covers status through status_name plus order_status. It leaves out
	 * seller_remark_count, is_appeal, mode_type, type, demand_id, comment_id, is_comment,
	 * order_remark, price and price_title, so new fields only appear if added here by hand.
	 */
	@Override
	public String toString() {
		// String concatenation turns null fields into the word null, so an unset msg prints as
		// msg=null.
		return "OrderDetailEntity [status=" + status + ", msg=" + msg + ", order_id="
				+ order_id + ", feed_id=" + feed_id + ", buyer_uid=" + buyer_uid + ", seller_uid="
				+ seller_uid + ", total=" + total + ", balance_money=" + balance_money
				+ ", three_account_money=" + three_account_money + ", pay_type=" + pay_type
				+ ", pay_way=" + pay_way + ", consume_type=" + consume_type + ", ctime=" + ctime
				+ ", mtime=" + mtime + ", remark=" + remark + ", start_time=" + start_time
				+ ", end_time=" + end_time + ", count=" + count + ", unit=" + unit
				+ ", serial_number=" + serial_number + ", fund_id=" + fund_id + ", order_number="
				+ order_number + ", title=" + title + ", feed_content=" + feed_content
				+ ", link_man=" + link_man + ", phone=" + phone + ", content=" + content
				+ ", latitude=" + latitude + ", longitude=" + longitude + ", address=" + address
				+ ", uname=" + uname + ", avatar_small=" + avatar_small + ", status_name="
				+ status_name + ", order_status=" + order_status + "]";
	}

}
