/*
 * Response body that adds one url field to RootBean's fields.
 */
package com.example.administrator.guobaoshangcheng.Bean;

public class UrlBean extends RootBean {
	private String url;

	public String getUrl() {
		return url;
	}
}
