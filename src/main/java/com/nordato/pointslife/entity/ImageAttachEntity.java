/*
 * Describes one image attachment: an integer id, a name and an extension, and paths to the
 * original, middle and small images. The original width and height are kept as text. The class
 * only stores and returns these values, with no checks and no derived fields.
 */
package com.nordato.pointslife.entity;

/**
 * Does not implement Serializable. An instance therefore cannot be written with Java object
 * serialization, either directly or as part of a Serializable object graph.
 */
public class ImageAttachEntity {
	/**
	 * 图片id
	 */
	private int attach_id;
	/**
	 * 附件标识符
	 */
	private String attach_name;
	/**
	 * 附件扩展名
	 */
	private String attach_extension;
	/**
	 * 原图路径
	 **/
	private String attach_origin;
	/** 原图宽度 */
	private String attach_origin_width;
	/** 原图高度 */
	private String attach_origin_height;
	/** 附件图片中等大小图片地址 */
	private String attach_middle;
	/** 附件图片小图地址 */
	private String attach_small;

	private String remark;// 图片备注

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * attach_id is a primitive int, so an attachment whose id was never set reads as 0, not null.
	 */
	public int getAttach_id() {
		return attach_id;
	}

	public void setAttach_id(int attach_id) {
		this.attach_id = attach_id;
	}

	public String getAttach_name() {
		return attach_name;
	}

	public void setAttach_name(String attach_name) {
		this.attach_name = attach_name;
	}

	public String getAttach_extension() {
		return attach_extension;
	}

	public void setAttach_extension(String attach_extension) {
		this.attach_extension = attach_extension;
	}

	public String getAttach_origin() {
		return attach_origin;
	}

	public void setAttach_origin(String attach_origin) {
		this.attach_origin = attach_origin;
	}

	/**
	 * The width, and the height below, come back as strings. A caller needing numbers must parse
	 * them, and Integer.parseInt throws on null or non-numeric text.
	 */
	public String getAttach_origin_width() {
		return attach_origin_width;
	}

	public void setAttach_origin_width(String attach_origin_width) {
		this.attach_origin_width = attach_origin_width;
	}

	public String getAttach_origin_height() {
		return attach_origin_height;
	}

	public void setAttach_origin_height(String attach_origin_height) {
		this.attach_origin_height = attach_origin_height;
	}

	public String getAttach_middle() {
		return attach_middle;
	}

	public void setAttach_middle(String attach_middle) {
		this.attach_middle = attach_middle;
	}

	public String getAttach_small() {
		return attach_small;
	}

	public void setAttach_small(String attach_small) {
		this.attach_small = attach_small;
	}
}
