/*
 * Holds extra details of a service entry: a closed flag, address and price types, area id, counts
 * and money kept as text, description and introduction, notices and terms, a title picture, labels
 * and prices. Members are plain fields with getters and setters. The nested LableEntity pairs a
 * string id with a title.
 */
package com.nordato.pointslife.entity;

import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.server.domain.PriceEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable with a fixed serialVersionUID of 1. Writing an instance also requires the
 * PriceEntity and AttachInfoBean objects it holds to be serializable, which their own classes
 * decide.
 */
public class WeiboServiceExtEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Held as text, so a check must compare strings. For example, "1".equals(is_close) also yields
	 * false when the field is null.
	 */
	private String is_close;// 是否关闭(0：否 1：是)
	private int address_type;// service的地址类型(1:单地址 2：多地址)
	/**
	 * The counts are strings that start as null, so they must be null-checked and parsed before
	 * any comparison or arithmetic.
	 */
	private String reward_count = null;
	private int price_type;
	/**
	 * area_id is an int here but a String in ServiceDraftEntity, so copying between them needs a
	 * conversion.
	 */
	private int area_id;
	private String remark;
	private String sale_count = null;// 购买次数
	private String description = null;// 服务描述（搜索标题）
	private String good_level;
	private String play_introduce = null;
	private String money = null;
	private String unit = null; // 小时、次 等
	private String appraise_count = null;// 评论总次数
	private String warm_prompt;
	private String detail_address;
	private String unsubscribe_terms;
	private HomeFragmentServiceBean.AttachInfoBean title_pic;

	public String getPlay_introduce() {
		return play_introduce;
	}

	public void setPlay_introduce(String play_introduce) {
		this.play_introduce = play_introduce;
	}

	/**
	 * Labels are LableEntity objects here, unlike the comma-joined label string in
	 * ServiceDraftEntity. The list is null until setLabel runs.
	 */
	private ArrayList<LableEntity> label = null;
	private int service_type;

	public String getIs_close() {
		return is_close;
	}

	public void setIs_close(String is_close) {
		this.is_close = is_close;
	}

	/**
	 * Null until setPrices runs. getPrices returns that same ArrayList, so a caller's changes to
	 * it affect this entity.
	 */
	private ArrayList<PriceEntity> prices = null;

	public ArrayList<PriceEntity> getPrices() {
		return prices;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public void setDetail_address(String detail_address) {
		this.detail_address = detail_address;
	}

	public String getWarm_prompt() {
		return warm_prompt;
	}

	public void setWarm_prompt(String warm_prompt) {
		this.warm_prompt = warm_prompt;
	}

	public String getUnsubscribe_terms() {
		return unsubscribe_terms;
	}

	public void setUnsubscribe_terms(String unsubscribe_terms) {
		this.unsubscribe_terms = unsubscribe_terms;
	}

	public void setPrices(ArrayList<PriceEntity> prices) {
		this.prices = prices;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getReward_count() {
		return reward_count;
	}

	public void setReward_count(String reward_count) {
		this.reward_count = reward_count;
	}

	public String getSale_count() {
		return sale_count;
	}

	public void setSale_count(String sale_count) {
		this.sale_count = sale_count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getAppraise_count() {
		return appraise_count;
	}

	public void setAppraise_count(String appraise_count) {
		this.appraise_count = appraise_count;
	}

	public ArrayList<LableEntity> getLabel() {
		return label;
	}

	public void setLabel(ArrayList<LableEntity> label) {
		this.label = label;
	}

	public int getAddress_type() {
		return address_type;
	}

	public void setAddress_type(int address_type) {
		this.address_type = address_type;
	}

	public int getPrice_type() {
		return price_type;
	}

	public void setPrice_type(int price_type) {
		this.price_type = price_type;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getGood_level() {
		return good_level;
	}

	public void setGood_level(String good_level) {
		this.good_level = good_level;
	}

	public HomeFragmentServiceBean.AttachInfoBean getTitle_pic() {
		return title_pic;
	}

	public void setTitle_pic(HomeFragmentServiceBean.AttachInfoBean title_pic) {
		this.title_pic = title_pic;
	}

	public int getService_type() {
		return service_type;
	}

	public void setService_type(int service_type) {
		this.service_type = service_type;
	}

	/**
	 * Static nested class, so it needs no enclosing instance and serializes without pulling one
	 * in, unlike the inner classes in AuthTypeEntity and OrderDetailEntity. Both fields start as
	 * null.
	 */
	public static class LableEntity implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id = null;
		private String title = null;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

}
