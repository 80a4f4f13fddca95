/*
 * Models one verification type as an id and a title with an optional list of child entries that
 * have the same two fields. It forms a two-level tree that holds only data, with getters and
 * setters.
 */
package com.nordato.pointslife.entity;

import java.io.Serializable;
import java.util.List;

public class AuthTypeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String verify_id;

	private String title;

	/**
	 * Starts as null until setChild runs, so code that iterates it must check for null first.
	 */
	private List<TypeChild> child;

	public String getVerify_id() {
		return verify_id;
	}

	public void setVerify_id(String verify_id) {
		this.verify_id = verify_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<TypeChild> getChild() {
		return child;
	}

	public void setChild(List<TypeChild> child) {
		this.child = child;
	}

	/**
	 * This is a non-static inner class, so each TypeChild holds a reference to an enclosing
	 * AuthTypeEntity. It can only be created from one, as in outer.new TypeChild().
	 */
	public class TypeChild implements Serializable {
		private String verify_id;

		private String title;

		public String getVerify_id() {
			return verify_id;
		}

		public void setVerify_id(String verify_id) {
			this.verify_id = verify_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

}
