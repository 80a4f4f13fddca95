/*
 * Gathers the inputs of a service being created before submission: mode, coordinates and
 * addresses, area, pricing, service and address types, title and description, notices, days, tags
 * and images. Fields are only stored and returned; the inline notes mark required ones, but
 * nothing here enforces them. Images appear in three forms: ServiceImageEntity lists for address
 * and remark pictures, a single UploadImageBean head picture, and a concurrent list of uploads.
 */
package com.nordato.pointslife.entity;

import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.t4.model.ModelMyTag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Not Serializable. The int code fields mode_type, price_type, service_type and address_type all
 * start at 0, which is none of their listed values, until a setter runs.
 */
public class ServiceDraftEntity {
	private int mode_type;// 模式 1：普通模式，2：单笔模式 /必填/
	/**
	 * The coordinates are doubles that start at 0.0. An unset location therefore reads exactly
	 * like the point 0,0.
	 */
	private double longitude;// Decimal 经度 /商家必填/
	private String address;// 地址 /商家必传/
	private double latitude;// Decimal 纬度 /商家必填/
	/**
	 * label is a comma-joined string while list_tag holds tag objects, and this class does not
	 * keep the two in step.
	 */
	private String label;// String 服务标签 多个以，分割 /商家必填/

	private int price_type;// Number 报价方式 1.显示金额 2.待议 /必填/
	private int service_type;// 服务类型 ( 1.店内，2.上门) /商家必填
	private int address_type;// 1.单地址，2.多地址(采用多地址不做距离限制) 默认1 /商家必填/
	private List<ServiceImageEntity> file_address;// 地址图片 数组 /商家必填/

	private String area_id;// 服务地址城市ID /商家必填/
	private String detail_address;// String 详细地址 /商家必填/

	private String description;// String 标题 /商家必填/
	private UploadImageBean headpic;// 头图片 /其实就是上传 出来的图片/
	private String content;// String 服务描述 /商家必填/
	private List<ServiceImageEntity> file_remarks;// 商家备注图片 /其实就是上传
													// 出来的图片/
	private List<PriceEntity> prices;// 价格
	private String warm_prompt;// 温馨提示 /商家必填/
	private String show_time;// 服务打开时间 /商家必填/
	private String unsubscribe_terms;// 退订条款 /商家必填/
	/**
	 * The day choice is stored as raw text. Codes are not checked for range or duplicates, so
	 * "1,1,9" is kept as given.
	 */
	private String time;// String 是否（(0，不限1) 1, 周一2. 周二3.周三4.
						// 周四5.周五6.周六7.周日) 如传1,2,3 传一个，两个,三个均可 /商家必填/

	private ArrayList<ModelMyTag> list_tag;// 标签 /商家必填/
	/**
	 * CopyOnWriteArrayList copies its backing array on every add or remove. Iteration therefore
	 * sees a snapshot and cannot throw ConcurrentModificationException while uploads add entries
	 * from other threads. The list is null until setUploadImageBeen runs.
	 */
	private CopyOnWriteArrayList<UploadImageBean> uploadImageBeen;// 创建服务的实时上传图片
																	// /实时上传/

	public int getMode_type() {
		return mode_type;
	}

	public void setMode_type(int mode_type) {
		this.mode_type = mode_type;
	}

	public UploadImageBean getHeadpic() {
		return headpic;
	}

	public void setHeadpic(UploadImageBean headpic) {
		this.headpic = headpic;
	}

	/**
	 * Returns the stored list itself, so adding to it changes the draft.
	 */
	public List<ServiceImageEntity> getFile_address() {
		return file_address;
	}

	public void setFile_address(List<ServiceImageEntity> file_address) {
		this.file_address = file_address;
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

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public int getPrice_type() {
		return price_type;
	}

	public void setPrice_type(int price_type) {
		this.price_type = price_type;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public List<ServiceImageEntity> getFile_remarks() {
		return file_remarks;
	}

	public void setFile_remarks(List<ServiceImageEntity> file_remarks) {
		this.file_remarks = file_remarks;
	}

	public List<PriceEntity> getPrices() {
		return prices;
	}

	public void setPrices(List<PriceEntity> prices) {
		this.prices = prices;
	}

	public int getAddress_type() {
		return address_type;
	}

	public void setAddress_type(int address_type) {
		this.address_type = address_type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<ModelMyTag> getList_tag() {
		return list_tag;
	}

	public void setList_tag(ArrayList<ModelMyTag> list_tag) {
		this.list_tag = list_tag;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	/**
	 * Hands out the live upload list, not a copy, so entries added by the caller land in this
	 * draft.
	 */
	public CopyOnWriteArrayList<UploadImageBean> getUploadImageBeen() {
		return uploadImageBeen;
	}

	public void setUploadImageBeen(CopyOnWriteArrayList<UploadImageBean> uploadImageBeen) {
		this.uploadImageBeen = uploadImageBeen;
	}

	public int getService_type() {
		return service_type;
	}

	public void setService_type(int service_type) {
		this.service_type = service_type;
	}
}
