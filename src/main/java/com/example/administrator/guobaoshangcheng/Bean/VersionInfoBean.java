/*
 * Carries the server's version reply on top of the inherited return code: the latest version
 * string, an APK download link, update notes, a message and an account. MainActivity reads the
 * version, link and notes to decide whether to show an upgrade dialog.
 */
package com.example.administrator.guobaoshangcheng.Bean;

public class VersionInfoBean extends RootBean {
	private String version;// 软件版本
	private String downloadlink;// 软件下载路径
	/**
	 * MainActivity splits these notes on the full-width semicolon "；" into the tip lines shown by
	 * the upgrade dialog.
	 */
	private String updatenotes;// 软件更新描述
	private String return_msg;
	private String account;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadlink() {
		return downloadlink;
	}

	public void setDownloadlink(String downloadlink) {
		this.downloadlink = downloadlink;
	}

	public String getUpdatenotes() {
		return updatenotes;
	}

	public void setUpdatenotes(String updatenotes) {
		this.updatenotes = updatenotes;
	}

	public String getReturn_msg() {
		return return_msg;
	}

	public void setReturn_msg(String return_msg) {
		this.return_msg = return_msg;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

}
