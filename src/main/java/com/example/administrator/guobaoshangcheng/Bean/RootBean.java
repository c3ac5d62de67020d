/*
 * Base response holder with a return code that subclasses inherit along with its accessors.
 */
package com.example.administrator.guobaoshangcheng.Bean;

public class RootBean {
	protected String return_code;

	public String getReturn_code() {
		return return_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

}
