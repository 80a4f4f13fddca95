/*
 * Names the Document module and three actions, and declares two blocking calls that return a
 * ListData of SociaxItem or throw ApiException.
 */
package com.nordato.pointslife.api;

import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 获取文档库接口
 *
 */
public interface ApiDocument {

	final static String MOD_NAME = "Document";
	
	final static String MY_DOCUMEN_LIST = "getMyDocumenList";
	final static String ALL_DOCUMENTLIST = "getAllDocumentList";
	final static String CATEGORY_LIST = "getDocumentCategoryList";
	
	/**
	 * Neither call takes arguments, so any paging or filtering is left to the implementation.
	 */
	ListData<SociaxItem> getDocumentList() throws ApiException;
	ListData<SociaxItem> getDocumentCategoryList() throws ApiException;
}
